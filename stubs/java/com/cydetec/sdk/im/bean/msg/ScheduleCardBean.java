// Stand-in for the IM core SDK (not served by any registry): message content of a schedule card (type 5).
package com.cydetec.sdk.im.bean.msg;

public class ScheduleCardBean {

    public String title;
    public String shareUrl;
}
