// Stand-in for the IM core SDK (not served by any registry): message content of a public card (type 310).
package com.cydetec.sdk.im.bean.msg;

public class PublicCardMsgBean {

    public String title;
    public String content;
    public String url;
    public String[] images;
}
