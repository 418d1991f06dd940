/*
 * Event that tells the IM module whether to show chat notifications.
 */
package com.cydetec.plugin.fjhim.event;

/**
 * 告诉IM模块是否显示通知侵栏
 * <p>
 */

public class ChatStatesEvent {
    public boolean showChatNotification;

    public long currentConvId;

    public ChatStatesEvent(boolean noti){
        showChatNotification = noti;
    }

    public ChatStatesEvent(long convId){
        currentConvId = convId;
        // An id of zero or less counts as no open conversation, so notifications are shown, while
        // an id of 5 gives false.
        showChatNotification = currentConvId <= 0;
    }
}
