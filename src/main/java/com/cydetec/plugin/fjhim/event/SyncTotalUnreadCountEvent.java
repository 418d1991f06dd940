/*
 * Event with no fields, whose type alone triggers a sync of the total unread count.
 */
package com.cydetec.plugin.fjhim.event;

/**
 * @desc 同步未读总数
 */

public class SyncTotalUnreadCountEvent {

    public SyncTotalUnreadCountEvent() {

    }
}
