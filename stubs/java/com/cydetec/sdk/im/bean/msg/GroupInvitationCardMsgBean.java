// Stand-in for the IM core SDK (not served by any registry): message content of a group invitation card (type 122).
package com.cydetec.sdk.im.bean.msg;

public class GroupInvitationCardMsgBean {

    public long convId;
    /** Ucid of the member who shared the group. */
    public String shareUcid;
    public long ts;
    public String sign;
    public String name;
    public String avatar;
    public String desc;
    public String content;
}
