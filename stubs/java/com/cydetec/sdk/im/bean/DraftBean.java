// Stand-in for the IM core SDK (not served by any registry): the unsent input of a conversation.
package com.cydetec.sdk.im.bean;

public class DraftBean {

    private long convId;
    private String content;
    /** -1 for a text draft. */
    private int msgType;
    /** Epoch ms of the last edit. */
    private long time;

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
