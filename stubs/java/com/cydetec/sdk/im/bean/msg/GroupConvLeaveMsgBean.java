// Stand-in for the IM core SDK (not served by any registry): message content of the notice that members left a group (type 163).
package com.cydetec.sdk.im.bean.msg;

public class GroupConvLeaveMsgBean {

    public String desc;
}
