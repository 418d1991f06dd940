/*
 * Event that asks for a push to be sent, holding a title, a description and the IMPushInfo payload
 * as given.
 */
package com.cydetec.plugin.fjhim.event;

import com.cydetec.sdk.im.bean.IMPushInfo;

/**
 * 发送推送
 */

public class IMPushEvent {

    public String title;
    public String desc;
    public IMPushInfo data;

    public IMPushEvent(String title, String desc, IMPushInfo data) {
        this.title = title;
        this.desc = desc;
        this.data = data;
    }
}
