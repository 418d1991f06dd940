/*
 * Event that carries a chat image message together with the view that was clicked, held in two
 * public final fields set by the constructor.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import android.view.View;

import com.cydetec.sdk.im.db.table.Msg;

public class ChatImageClickEvent {
    public final Msg msg;
    public final View clickedView;

    public ChatImageClickEvent(Msg msg, View clickedView) {
        this.msg = msg;
        this.clickedView = clickedView;
    }

    @Override
    public String toString() {
        return "ChatImageClickEvent{" +
                "msg=" + msg +
                ", clickedView=" + clickedView +
                '}';
    }
}
