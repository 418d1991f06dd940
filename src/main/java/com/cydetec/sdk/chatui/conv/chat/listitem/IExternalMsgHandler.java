/*
 * Host-implemented factory for one custom message type. Left handlers draw received rows and right
 * handlers draw sent rows, and ExternalMsgHandlerManager calls the matching method for every new
 * row of that type.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.sdk.chatui.util.MsgDescriptionHandler;

/**
 * Supplies the rows (and optionally the one-line description) of a message type that the host
 * registers with ChatUiSdk.registerMessageHandler.
 */
public interface IExternalMsgHandler {

    MsgItemHandler newLeftMsgItemHandler(@NonNull MsgHandlerParam msgHandlerParam);

    MsgItemHandler newRightMsgItemHandler(@NonNull MsgHandlerParam msgHandlerParam);

    /**
     * @return the description of the type in lists, or null to keep the built-in one
     */
    @Nullable
    MsgDescriptionHandler newMsgDescriptionHandler();
}
