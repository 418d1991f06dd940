/*
 * Holds a conversation's delegation status string, to compare against the three constants below,
 * plus the scheme to open.
 */
package com.cydetec.sdk.chatui.net.response;

/**
 * @description 委托状态
 */

public class DelegationStatusBean {
    public static final String STATUS_DELEGATED = "delegated";//已委托
    public static final String STATUS_NO_DELEGATE = "no_delegate";//未委托
    public static final String STATUS_DELEGATE_WAIT = "delegate_wait";//待委托独家

    public String status;//状态
    public String scheme;//跳转scheme
}
