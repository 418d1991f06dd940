/*
 * Puts a chat text message into a TextView and lets the chat context's operation dependency add
 * links, with isMe passed through for that step.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.text.TextUtils;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;

class TextMsgHelper {

    private static final String TAG = "TextMsgHelper";

    static void setTextView(ChatContext chatContext, TextView mTextView, String msg, boolean isMe) {
        mTextView.setText(msg);

        chatContext.getChatMsgOperationDependency().onAddLinkToTextMsg(mTextView, isMe);
        // Empty text is still set and linked, and is only logged.
        if (TextUtils.isEmpty(msg)) {
            Logg.e(TAG, "msg is empty: " + msg);
        }
    }
}
