/*
 * Shows a second-hand house card in its rushi form on the sender's side, with its own detail
 * layout and a RushiViewHolder. setupView fills the card through SecondHandHouseMsgHelper, then
 * sets the rushi logo. When the type label is visible, it also replaces the label's text.
 * Subclasses override setupView to change these details.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

public class RightSecondHandHouseRushiMsgHandler extends BaseRightMsgHandler<RightSecondHandHouseRushiMsgHandler.ViewHolder> {

    public RightSecondHandHouseRushiMsgHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam, R.layout.chatui_chat_item_detail_second_hand_house_rushi_right);
    }

    @Override
    protected ViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
        return new ViewHolder(mainView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        setupView();
    }

    protected void setupView() {
        SecondHandHouseCardBean bean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        SecondHandHouseMsgHelper.setupView(mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, bean);
        // This is set after the helper call, so the rushi logo is what the card finally shows.
        mViewHolder.mDetailHolder.mRushiLogoImageView.setImageDrawable(
                mContext.getResources().getDrawable(R.drawable.chatui_rushi_logo));
        // The check follows the helper call, so whatever visibility the helper leaves decides
        // whether the rushi text is applied.
        if (mViewHolder.mMsgTypeTextView.getVisibility() == View.VISIBLE) {
            mViewHolder.mMsgTypeTextView.setText(R.string.chatui_chat_card_type_second_hand_house_rushi);
        }
    }

    static class ViewHolder extends BaseRightViewHolder {
        final SecondHandHouseMsgHelper.RushiViewHolder mDetailHolder;

        public ViewHolder(@NonNull View mainView, View detailView) {
            super(mainView, detailView);
            // RushiViewHolder wraps the detail view and exposes the logo image that setupView
            // replaces.
            mDetailHolder = new SecondHandHouseMsgHelper.RushiViewHolder(detailView);
        }
    }
}
