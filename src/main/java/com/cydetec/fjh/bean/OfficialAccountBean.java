/*
 * Groups official accounts into three lists of OfficialAccount: subscribed, system-issued and
 * store notice accounts.
 */
package com.cydetec.fjh.bean;

import java.io.Serializable;
import java.util.List;

public class OfficialAccountBean implements Serializable {


    public List<OfficialAccount> subscribeAccount;        //个人订阅账号（含官方必选账号）
    public List<OfficialAccount> systemAccount;    //系统下发账号
    public List<OfficialAccount> noticeAccount;            //店铺通知

}
