/*
 * Event that announces the updated unread message count, carried as a plain int.
 */
package com.cydetec.plugin.fjhim.event;

/**
 * 消息未读数更新通知
 * <p>
 */

public class MsgUnreadCountUpdatedEvent {
    public int msgUnreadCount;

    public MsgUnreadCountUpdatedEvent(int msgUnreadCount) {
        this.msgUnreadCount = msgUnreadCount;
    }
}
