/*
 * Shows the notice text of a system notice message. The content is parsed into a SystemNoticeBean;
 * a non-empty notice is rendered through RichTextHelper into the notice view, and an empty one
 * hides that view.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;

public class SystemNoticeMsgHandler extends ChatNoticeBaseMsgHandler {
    public SystemNoticeMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }


    @Override
    public void bindView() {
        SystemNoticeBean systemNoticeBean = MsgContentUtils.fromJson(mMsg, SystemNoticeBean.class);
        if (!TextUtils.isEmpty(systemNoticeBean.notice)) {
            mViewHolder.mNoticeMsgTextView.setVisibility(View.VISIBLE);
            RichTextHelper.setupView(mContext, mChatContext, systemNoticeBean.notice,
                    mViewHolder.mNoticeMsgTextView);
        } else {
            mViewHolder.mNoticeMsgTextView.setVisibility(View.GONE);
            // The text is cleared as well as hidden, so a recycled row shows no earlier notice.
            mViewHolder.mNoticeMsgTextView.setText("");
        }
    }
}
