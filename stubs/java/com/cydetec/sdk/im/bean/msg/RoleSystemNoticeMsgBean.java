// Stand-in for the IM core SDK (not served by any registry): message content of a system notice worded per role (type 124).
package com.cydetec.sdk.im.bean.msg;

public class RoleSystemNoticeMsgBean {

    public String sender_content;
    public String receiver_content;
    public String push_content;
    public String desc;
}
