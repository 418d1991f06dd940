/*
 * Received universal card row. The common left bubble is bound first, then UniversalCardMsgHelper
 * fills the card; through its notify callback the card can ask the whole chat list to redraw.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.SchemeUtil;

/**
 * A received universal card (type 330), drawn like RightUniversalCardMsgHandler's.
 */
public class LeftUniversalCardMsgHandler extends BaseLeftMsgHandler<LeftUniversalCardMsgHandler.LeftUniversalCardViewHolder> {

    public LeftUniversalCardMsgHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam, R.layout.chatui_chat_item_detail_universal_card_left);
    }

    @Override
    protected LeftUniversalCardViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
        return new LeftUniversalCardViewHolder(mainView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        UniversalCardMsgHelper.bindView(mContext, mViewHolder.mDetailHolder, mMsg, new SchemeUtil.NotifyCallback() {
            @Override
            public void notifyUpdate() {
                // Redraws every row rather than this one, so the card is bound again through the
                // normal getView path.
                mChatAdapter.notifyDataSetChanged();
            }
        });
    }

    static class LeftUniversalCardViewHolder extends BaseLeftViewHolder {
        final UniversalCardMsgHelper.UniversalCardViewHolder mDetailHolder;

        LeftUniversalCardViewHolder(@NonNull View mainView, @Nullable View detailView) {
            super(mainView, detailView);
            // The card's views are looked up from the main row view, not from detailView.
            mDetailHolder = new UniversalCardMsgHelper.UniversalCardViewHolder(mainView);
        }
    }
}
