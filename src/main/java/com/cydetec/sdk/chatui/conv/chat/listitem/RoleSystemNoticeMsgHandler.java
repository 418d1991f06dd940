/*
 * Shows a notice whose text depends on who sent it. The current user sees sender_content and
 * everyone else sees receiver_content, rendered as HTML through RichTextHelper.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.RoleSystemNoticeMsgBean;

public class RoleSystemNoticeMsgHandler extends ChatNoticeBaseMsgHandler {

    public RoleSystemNoticeMsgHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam);
    }

    @Override
    public void bindView() {
        RoleSystemNoticeMsgBean roleSystemNoticeMsgBean = MsgContentUtils.fromJson(mMsg, RoleSystemNoticeMsgBean.class);
        String showText;
        // Compares the current user id with the message's sender, so the same message reads
        // differently for sender and receiver.
        if (TextUtils.equals(ConvUiHelper.getMyUserId(), mMsg.getMsgFrom())) {
            showText = roleSystemNoticeMsgBean.sender_content;
        } else {
            showText = roleSystemNoticeMsgBean.receiver_content;
        }
        if (!TextUtils.isEmpty(showText)) {
            mViewHolder.mNoticeMsgTextView.setVisibility(View.VISIBLE);
            RichTextHelper.setupView(mContext, mChatContext, showText, mViewHolder.mNoticeMsgTextView);
        } else {
            // The view is hidden and cleared, so a reused handler does not keep showing an earlier
            // notice.
            mViewHolder.mNoticeMsgTextView.setVisibility(View.GONE);
            mViewHolder.mNoticeMsgTextView.setText("");
        }
    }
}
