// Stand-in for the IM core SDK (not served by any registry): message content of a universal card (type 330).
package com.cydetec.sdk.im.bean.msg;

public class UniversalCardMsgBean {

    public String desc;
    public String push_content;
    /** Scheme the card configuration is fetched by. */
    public String scheme;
    /** JSON text of a UniversalCardBean. */
    public String cardData;
}
