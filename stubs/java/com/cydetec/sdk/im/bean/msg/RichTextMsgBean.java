// Stand-in for the IM core SDK (not served by any registry): message content of a rich text message (type 121).
package com.cydetec.sdk.im.bean.msg;

public class RichTextMsgBean {

    public String desc;
}
