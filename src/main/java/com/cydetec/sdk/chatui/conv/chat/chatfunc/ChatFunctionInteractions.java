/*
 * One callback per click, given the non-null function item that was tapped.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.support.annotation.NonNull;

/**
 * Receives clicks on the function items that the chat screen handles itself (BUSINESS_TYPE_IMSDK).
 */
public interface ChatFunctionInteractions {
    void onFunctionClicked(@NonNull ChatFunctionItem item);
}
