package com.cydetec.sdk.chatui.net.response;

/**
 * @description 会话顶部信息
 */

public class ChatConvTopBarInfo {
    /**
     * Holds the user/status/fetch result for one conversation's top bar.
     */
    public long businessId;//业务ID
    public int businessType;//业务类型
    public String desc;//描述
    public String iconUrl;//图标链接
    public int jumpType;//跳转类型
    public String scheme;//跳转scheme
    public int styleType;//风格类型
}
