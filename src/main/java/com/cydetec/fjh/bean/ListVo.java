/*
 * Generic page of results in which each field accepts either of two server key names.
 */
package com.cydetec.fjh.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *    total; //总数
 *    list; //列表数据
 *    hasMore; //是否有更多
 */
public class ListVo<T> {

    @SerializedName(value = "total", alternate =  "total_count") //解决服务器总数字段不一致
    public int total;

    @SerializedName(value = "list",alternate = "voList") //解决服务器返回字段不一致
    public List<T> voList;

    /**
     * Defaults to false, so a response with neither key reads as having no more pages.
     */
    @SerializedName(value = "more",alternate = "hasMore")
    public boolean more = false;

}
