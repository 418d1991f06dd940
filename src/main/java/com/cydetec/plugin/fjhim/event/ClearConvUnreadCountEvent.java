/*
 * Event that clears unread counts by conversation id or by user id, and the field the chosen
 * constructor skips stays 0 or null.
 */
package com.cydetec.plugin.fjhim.event;

public class ClearConvUnreadCountEvent {
    public long convId;
    public String userId;

    public ClearConvUnreadCountEvent(long convId) {
        this.convId = convId;
    }

    public ClearConvUnreadCountEvent(String userId) {
        this.userId = userId;
    }
}
