/*
 * Carries the message to withdraw; the field is final and set once.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Asks the open chat to withdraw msg (posted by ChatUiSdk.withdrawMsg, handled by the presenter).
 */
public class WithdrawMsgEvent {
    public final Msg msg;

    public WithdrawMsgEvent(Msg msg) {
        this.msg = msg;
    }
}
