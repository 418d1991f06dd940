// Stand-in for the IM core SDK (not served by any registry): message content of a system notice (type -7).
package com.cydetec.sdk.im.bean.msg;

public class SystemNoticeBean {

    public String notice;
    public String desc;
    public String push_content;
}
