/*
 * Carries the failed message itself, captured when the status icon was bound.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Asks the open chat to send a failed message again (posted from the status icon of a sent bubble).
 */
public class ResendMsgEvent {
    public final Msg msg;

    public ResendMsgEvent(Msg msg) {
        this.msg = msg;
    }
}
