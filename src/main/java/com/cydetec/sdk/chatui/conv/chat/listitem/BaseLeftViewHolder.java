/*
 * Finds the common views of a received row once, in the constructor, so binding does not search
 * the tree again.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;

/**
 * The parts of a received-message row (layout chatui_chat_item_main_left) around its detail view.
 */
public class BaseLeftViewHolder {
    /**
     * Kept so the name view can be found after its stub inflates.
     */
    final View mMainView;
    final View mDetailView;
    final TextView mTimestampTextView;
    final ImageView mAvatarImageView;
    /**
     * Leaves the hierarchy once inflated, so use it only while mUserNameTextView is null.
     */
    final ViewStub mUserNameStub;
    /**
     * The sender's name over the bubble in group chats; made from mUserNameStub when first needed.
     */
    TextView mUserNameTextView;
    /**
     * Public, unlike the others, so code outside this package can show or hide it.
     */
    public final TextView mMsgTypeTextView;

    public BaseLeftViewHolder(@NonNull View mainView, View detailView) {
        mMainView = mainView;
        mDetailView = detailView;
        mTimestampTextView = ViewHelper.findView(mainView, R.id.timestamp_text_view);
        mAvatarImageView = ViewHelper.findView(mainView, R.id.iv_avatar_image);
        mUserNameStub = ViewHelper.findView(mainView, R.id.chatui_chat_vs_group_user_name);
        mMsgTypeTextView = ViewHelper.findView(mainView, R.id.tv_chatui_chat_card_type);
    }
}
