/*
 * A plain mutable holder. The constructor only assigns the two fields and checks nothing, so
 * either one may be null.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * The signed-in user's organisation, part of MyInfoBean.
 */
public class UserOrgBean {
    public String orgName;
    public String orgCode;

    public UserOrgBean(String orgName, String orgCode) {
        this.orgName = orgName;
        this.orgCode = orgCode;
    }
}
