/*
 * The chat screen forwards two things through this interface: clicks on function items it does not
 * handle, and the activity results of the screens those items start. The host can then run its own
 * screens and read their results.
 */
package com.cydetec.sdk.chatui.dependency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Handles the function items that are not the chat screen's own, and the results of the screens
 * they start (request codes from ChatActivity.REQUEST_CODE_FIRST up).
 */
public interface IChatFunctionItemDependency {

    void onChatFunctionItemClicked(@NonNull Activity activityContext, ConvBean convBean, @NonNull ChatFunctionItem item);

    void onChatActivityResult(Context activityContext, int requestCode, int resultCode, Intent data);
}
