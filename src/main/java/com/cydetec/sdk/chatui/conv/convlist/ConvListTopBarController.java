/*
 * Reuses ChatTopBarController as the conversation list's top bar. The class adds no fields or
 * methods, so every behaviour, including the network notice, comes from the parent.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.chat.topbar.ChatTopBarController;
import com.cydetec.sdk.chatui.view.TopBarLayout;

/**
 * Top bar of the conversation list. It is the chat top bar without a conversation: the bar shows
 * the no-network notice while the device is offline and is hidden again when the network returns.
 * No conversation is ever set, so the VR and business bars of the chat screen never show here.
 */
public class ConvListTopBarController extends ChatTopBarController {

    public ConvListTopBarController(@NonNull Context context, @NonNull TopBarLayout topBarLayout) {
        super(context, topBarLayout);
    }
}
