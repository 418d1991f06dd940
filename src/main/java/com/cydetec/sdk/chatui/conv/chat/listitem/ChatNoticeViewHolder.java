/*
 * Holds the notice TextView of a notice row; it is looked up once when the row is inflated, and
 * later binds of a reused row use it again.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;

/**
 * The centred notice line of layout chatui_chat_item_chat_notice.
 */
public class ChatNoticeViewHolder {
    public final TextView mNoticeMsgTextView;

    public ChatNoticeViewHolder(@NonNull View itemView) {
        mNoticeMsgTextView = ViewHelper.findView(itemView, R.id.chatui_tv_chat_notice_text);
    }
}
