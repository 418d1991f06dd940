/*
 * Shows a universal card message on the sender's side, delegating all card content to
 * UniversalCardMsgHelper after the base binding. The callback handed to the helper refreshes the
 * chat list when the helper reports an update.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.SchemeUtil;

public class RightUniversalCardMsgHandler extends BaseRightMsgHandler<RightUniversalCardMsgHandler.RightUniversalCardViewHolder> {

    public RightUniversalCardMsgHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam, R.layout.chatui_chat_item_detail_universal_card_right);
    }

    @Override
    protected RightUniversalCardViewHolder newViewHolder(@NonNull View mainView,
                                                         @Nullable View detailView) {
        return new RightUniversalCardViewHolder(mainView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        UniversalCardMsgHelper.bindView(mContext, mViewHolder.mDetailHolder, mMsg, new SchemeUtil.NotifyCallback() {
            @Override
            public void notifyUpdate() {
                // Rebinds every visible row, not only this card.
                mChatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * As an inner class, the holder keeps a reference to the handler that created it.
     */
    class RightUniversalCardViewHolder extends BaseRightViewHolder {
        final UniversalCardMsgHelper.UniversalCardViewHolder mDetailHolder;

        public RightUniversalCardViewHolder(@NonNull View mainView, @Nullable View detailView) {
            super(mainView, detailView);
            // The card holder is built from mainView, the whole row, rather than from detailView.
            mDetailHolder = new UniversalCardMsgHelper.UniversalCardViewHolder(mainView);
        }
    }
}
