// Stand-in for the IM core SDK (not served by any registry): message content of a withdrawn message (type 802).
package com.cydetec.sdk.im.bean.msg;

public class WithdrawMsgBean {

    /** Null lets the UI word the notice. */
    public String desc;
}
