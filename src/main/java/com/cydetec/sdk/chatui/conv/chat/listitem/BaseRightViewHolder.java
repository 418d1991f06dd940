/*
 * Finds the common views of a sent row once, in the constructor. The main view itself is not kept,
 * only the views inside it.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;

/**
 * The parts of a sent-message row (layout chatui_chat_item_main_right) around its detail view.
 */
public class BaseRightViewHolder {
    /**
     * May be null, since newViewHolder takes a nullable detail view.
     */
    final View mDetailView;
    final TextView mTimestampTextView;
    final ImageView mAvatarImageView;
    /**
     * Shows the sending or failed state and takes the resend tap.
     */
    final ImageView mMsgStatusImageView;
    final TextView mReadStatusTextView;
    /**
     * Code outside this package can show or hide the public fields; the others can only be reached
     * from within the package.
     */
    public final TextView mMsgTypeTextView;
    public final TextView mBlockedPromptTextView;
    public final TextView mCardTailTextView;

    public BaseRightViewHolder(@NonNull View mainView, View detailView) {
        mDetailView = detailView;
        mTimestampTextView = ViewHelper.findView(mainView, R.id.timestamp_text_view);
        mAvatarImageView = ViewHelper.findView(mainView, R.id.iv_avatar_image);
        mMsgStatusImageView = ViewHelper.findView(mainView, R.id.iv_chat_msg_status);
        mReadStatusTextView = ViewHelper.findView(mainView, R.id.tv_chat_msg_read_status);
        mMsgTypeTextView = ViewHelper.findView(mainView, R.id.tv_chatui_chat_card_type);
        mBlockedPromptTextView = ViewHelper.findView(mainView, R.id.tv_chat_blocked_prompt);
        mCardTailTextView = ViewHelper.findView(mainView, R.id.chatui_tv_chat_card_tail);
    }
}
