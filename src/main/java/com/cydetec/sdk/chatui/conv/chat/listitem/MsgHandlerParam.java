/*
 * Bundles the adapter, Android context and chat context shared by every handler of one chat list;
 * MsgItemHandler copies them into its own final fields when constructed.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;

/**
 * What every message handler of one chat list is built with.
 */
public class MsgHandlerParam {
    /**
     * Package-private, so only handlers in this package read these fields.
     */
    final ChatAdapter mChatAdapter;
    final Context mContext;
    final ChatContext mChatContext;

    public MsgHandlerParam(@NonNull ChatAdapter chatAdapter, @NonNull Context context, @NonNull ChatContext chatContext) {
        mChatAdapter = chatAdapter;
        mContext = context;
        mChatContext = chatContext;
    }
}
