// Stand-in for the IM core SDK (not served by any registry): message content of the notice that a group got a new owner (type 161).
package com.cydetec.sdk.im.bean.msg;

public class GroupConvTransferMsgBean {

    public String desc;
}
