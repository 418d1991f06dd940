// Stand-in for the IM core SDK (not served by any registry): message content of the notice that a group was created (type 160).
package com.cydetec.sdk.im.bean.msg;

public class GroupConvCreateMsgBean {

    public String desc;
}
