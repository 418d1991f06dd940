// Stand-in for the IM core SDK (not served by any registry): a notice about an online (VR) viewing in a conversation.
package com.cydetec.sdk.im.bean;

public class VRNoticeBean {

    public long conv_id;
    /** 1 means the viewing was started. */
    public int action;
    public String desc;
}
