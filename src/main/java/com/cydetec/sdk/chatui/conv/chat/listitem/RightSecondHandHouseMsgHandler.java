/*
 * Shows a second-hand house card on the sender's side. bindView runs the base binding, then
 * setupView reads a SecondHandHouseCardBean from the message and lets SecondHandHouseMsgHelper
 * fill the detail views and the type label. The second constructor accepts a different detail
 * layout; that layout must still suit SecondHandHouseMsgHelper.ViewHolder.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

public class RightSecondHandHouseMsgHandler extends BaseRightMsgHandler<RightSecondHandHouseMsgHandler.ViewHolder> {

    public RightSecondHandHouseMsgHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam, R.layout.chatui_chat_item_detail_second_hand_house_right);
    }

    public RightSecondHandHouseMsgHandler(@NonNull MsgHandlerParam msgHandlerParam,
                                          @LayoutRes int detailLayoutResId) {
        super(msgHandlerParam, detailLayoutResId);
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

    /**
     * This method is protected so a subclass can replace the detail setup while keeping the base
     * binding done in bindView.
     */
    protected void setupView() {
        SecondHandHouseCardBean bean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        SecondHandHouseMsgHelper.setupView(mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, bean);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final SecondHandHouseMsgHelper.ViewHolder mDetailHolder;

        public ViewHolder(@NonNull View mainView, View detailView) {
            super(mainView, detailView);
            // The detail holder wraps detailView, the inflated detail layout, not the whole row.
            mDetailHolder = new SecondHandHouseMsgHelper.ViewHolder(detailView);
        }
    }
}
