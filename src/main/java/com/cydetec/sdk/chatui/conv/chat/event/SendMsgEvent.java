/*
 * Event that describes a message to send: an integer type, a content string and an attribute bean,
 * all held in public final fields; toString joins the three values with spaces.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

public class SendMsgEvent {

    public final int mMsgType;
    public final String mMsgContent;
    public final MsgAttrBean mMsgAttrBean;

    public SendMsgEvent(int msgType, String msgContent, MsgAttrBean msgAttrBean) {
        this.mMsgType = msgType;
        this.mMsgContent = msgContent;
        this.mMsgAttrBean = msgAttrBean;
    }

    @Override
    public String toString() {
        return "SendMsgEvent{" +
                "mMsgType=" + mMsgType +
                " mMsgContent=" + mMsgContent +
                " mMsgAttrBean=" + mMsgAttrBean +
                "}";
    }
}
