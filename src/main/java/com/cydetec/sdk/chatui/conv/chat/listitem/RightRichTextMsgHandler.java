/*
 * Shows a sent message whose content is HTML. It reuses the plain text layout and
 * RightTextMsgViewHolder but renders through RichTextHelper, so links go to the chat's handlers.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydetec.sdk.chatui.R;

public class RightRichTextMsgHandler extends BaseRightMsgHandler<RightTextMsgHandler.RightTextMsgViewHolder> {

    public RightRichTextMsgHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam, R.layout.chatui_chat_item_detail_text_msg_right);
    }

    @Override
    protected RightTextMsgHandler.RightTextMsgViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
        return new RightTextMsgHandler.RightTextMsgViewHolder(mainView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Runs after the base binding, so the rich text is the view's final content.
        RichTextHelper.setupView(mContext, mChatContext, mMsg.getMsgContent(),((RightTextMsgHandler.RightTextMsgViewHolder) mViewHolder).mMsgTextView);
    }
}
