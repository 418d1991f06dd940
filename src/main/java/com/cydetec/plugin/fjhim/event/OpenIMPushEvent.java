/*
 * Event with no fields, whose type alone asks for the IM push to open.
 */
package com.cydetec.plugin.fjhim.event;

/**
 * 打开IM推送
 * <p>
 */

public class OpenIMPushEvent {

    public OpenIMPushEvent() {
    }
}
