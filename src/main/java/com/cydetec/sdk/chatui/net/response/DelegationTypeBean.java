/*
 * Holds the list of delegation types, each with a title and jump scheme, plus a status string.
 */
package com.cydetec.sdk.chatui.net.response;

import java.util.List;

/**
 * @description 委托类型
 */

public class DelegationTypeBean {
    public List<DelegationTypeScheme> schemes;//委托类型列表
    public String status;//状态

    public static class DelegationTypeScheme {
        public String title;//委托类型名称
        public String scheme;//跳转scheme
    }
}
