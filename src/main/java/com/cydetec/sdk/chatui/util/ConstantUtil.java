package com.cydetec.sdk.chatui.util;

/**
 * @description 常量类
 */

public class ConstantUtil {

    /**
     * 拍照返回请求码
     */
    public static final int TAKE_PHOTOS = 1;

    /**
     * 多选图片返回请求码
     */
    public static final int SELECT_PICS = 2;

    /**
     * 图片或是视频的类型
     */
    public static final String TYPE = "type";

    /**
     * 图片或是视频的列表类型
     */
    public static final String TYPE_LIST = "type_list";

    /**
     * 图片或是视频数据
     */
    public static final String DATA = "data";

    /**
     * 图片或是视频的列表数据
     */
    public static final String DATE_LIST = "data_list";

    /**
     * 图片或是视频的当前位置
     */
    public static final String INDEX = "index";
}
