/*
 * Shows a plain text message on the sender's side. The detail layout is itself the TextView, and
 * after the base binding, bindView passes the content and the mIsMe flag to TextMsgHelper.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

public class RightTextMsgHandler extends BaseRightMsgHandler<RightTextMsgHandler.RightTextMsgViewHolder> {

    public RightTextMsgHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam, R.layout.chatui_chat_item_detail_text_msg_right);
    }

    @Override
    protected void bindView() {
        super.bindView();
        TextMsgHelper.setTextView(mChatContext,
                mViewHolder.mMsgTextView,
                mMsg.getMsgContent(),
                mIsMe);
    }

    @Override
    public RightTextMsgViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
        return new RightTextMsgViewHolder(mainView, detailView);
    }

    /**
     * RightRichTextMsgHandler also uses this holder, so any change to its fields affects both
     * handlers.
     */
    static class RightTextMsgViewHolder extends BaseRightViewHolder {
        TextView mMsgTextView;

        RightTextMsgViewHolder(View mainView, View detailView) {
            super(mainView, detailView);
            // The cast requires the detail layout's root to be a TextView. A layout with a
            // different root fails here with ClassCastException.
            mMsgTextView = (TextView) detailView;
        }
    }
}
