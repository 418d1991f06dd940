// Stand-in for the IM core SDK (not served by any registry): message content of the notice that members joined a group (type 162).
package com.cydetec.sdk.im.bean.msg;

public class GroupConvAddMembersMsgBean {

    public String desc;
}
