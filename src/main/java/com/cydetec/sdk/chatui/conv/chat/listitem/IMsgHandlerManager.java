/*
 * Pool contract for row handlers: obtain may return null for a type unknown on that side, and
 * recycle takes the type and side alongside the handler.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.Nullable;

/**
 * Hands out message handlers by message type and side, and takes them back for reuse.
 */
public interface IMsgHandlerManager {

    /**
     * @return a handler for the type and side, or null when the type is unknown there
     */
    @Nullable
    MsgItemHandler obtain(int msgType, boolean isMeAsSender);

    /**
     * msgHandler may be null, as the annotation allows.
     */
    void recycle(int msgType, boolean isMeAsSender, @Nullable MsgItemHandler msgHandler);
}
