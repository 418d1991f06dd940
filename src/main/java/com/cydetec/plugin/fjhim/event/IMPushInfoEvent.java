/*
 * Event that wraps a single IMPushInfo so it can travel as an event.
 */
package com.cydetec.plugin.fjhim.event;

import com.cydetec.sdk.im.bean.IMPushInfo;

public class IMPushInfoEvent {
    public IMPushInfo imPushInfo;

    public IMPushInfoEvent(IMPushInfo imPushInfo) {
        this.imPushInfo = imPushInfo;
    }
}
