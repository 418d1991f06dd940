/*
 * Carries a trip or vacation notice: the JSON key status fills isVocation, and data fills a nested
 * Vocation that holds mark type, time, phone and agent details. The vocation field is private and
 * is read through getVocation.
 */
package com.cydetec.fjh.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 客户出差/休假通知
 */
@SuppressWarnings("all")
public class RetDataStatueVo {
    /**
     * A boxed Boolean, so it stays null when status is missing instead of falling back to false.
     */
    @Expose
    @SerializedName("status")
    public Boolean isVocation;//是否是休假状态
    @Expose
    @SerializedName("data")
    private Vocation vocation;

    public Vocation getVocation() {
        return vocation;
    }

    @Override
    public String toString() {
        return "RetDataStatueVo{" +
                "isVocation=" + isVocation +
                ",vocation=" + vocation +
                '}';
    }


    public class Vocation {
        /*{
                "markTime": "2020-06-27 至 2020-07-06",
                "markType": 7
        }*/
        @Expose
        public int markType;//0,2 不是非勿扰，1 非勿扰状态
        @Expose
        public String markTime;
        @Expose
        public String markPhone;

        @Expose
        @SerializedName("agentInfoVo")
        public AgentInfoVo agentInfo;

        @Override
        public String toString() {
            // markType is printed under the label needNotify, so log output shows it by that name.
            return "Vocation{" +
                    "needNotify=" + markType +
                    ", markTime='" + markTime + '\'' +
                    ", markPhone='" + markPhone + '\'' +
                    ", agentInfo=" + agentInfo +
                    '}';
        }
    }

}
