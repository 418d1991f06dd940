package com.cydetec.fjh.util;

public interface ImConstant {
    /**
     * Business type codes are compared as ints and must stay distinct from each other and from
     * BIZ_TYPE_WEB_VIEW (10004).
     */
    int BIZ_TYPE_NEWHOUSE_HOUSE = 150; // 新居网 楼盘
    int BIZ_TYPE_NEWHOUSE_CUSTOMER = 200; // 新居网 客户
    // 楼盘动态
    String LOU_PAN_DONG_TAI = "FANG_FANGYUAN";
    // 客源动态
    String KE_YUAN_DONG_TAI = "FANG_KEYUAN";
    // 系统通知
    String SYSTEM_TONGZHI = "FANG_XITONG";
    /**
     * 自定义webview type
     */
    int BIZ_TYPE_WEB_VIEW = 10004;
}
