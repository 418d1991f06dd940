// Stand-in for the IM core SDK (not served by any registry): message content of the notice that a group was renamed (type 164).
package com.cydetec.sdk.im.bean.msg;

public class GroupConvChangeTitleMsgBean {

    public String desc;
}
