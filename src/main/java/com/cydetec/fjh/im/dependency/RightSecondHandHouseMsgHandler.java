/*
 * Renders sent second-hand house card messages the same way as the received-card handler, through
 * SencondHouseMsgHelper and a holder wrapping the detail view, but with the right-side layout. A
 * tap opens HouseWapActivity with the card URL, the card as JSON, need_send set, and the current
 * user's id as from.
 */
package com.cydetec.fjh.im.dependency;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.fjh.im.R;
import com.cydetec.fjh.util.IntentUtil;
import com.cydetec.fjh.util.SPManager;
import com.cydetec.sdk.chatui.conv.chat.listitem.BaseRightMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.listitem.BaseRightViewHolder;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

/**
 * 发送房源卡片
 */
public class RightSecondHandHouseMsgHandler extends BaseRightMsgHandler<RightSecondHandHouseMsgHandler.ViewHolder> implements SencondHouseMsgHelper.SecondHosueCardClickListener{


    public RightSecondHandHouseMsgHandler(@NonNull MsgHandlerParam param) {
        // Gives the base class the right-side card layout; the received-card handler uses
        // view_house_card_left.
        super(param, R.layout.view_house_card_right);
    }

    @Override
    protected ViewHolder newViewHolder(@NonNull View itemView, @Nullable View detailView) {
        return new ViewHolder(itemView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Registers this handler with the helper on every bind, before setupView, as the
        // received-card handler also does.
        SencondHouseMsgHelper.setCardClickListener(this);
        SecondHandHouseCardBean cardBean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        SencondHouseMsgHelper.setupView(mContext,mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, cardBean);
    }

    @Override
    public void viewByHomelinkWeb(View hasSeenLayout, SecondHandHouseCardBean houseCardBean) {
        Bundle bundle = new Bundle();
        bundle.putString("url", houseCardBean.schemeUrl);
        bundle.putString("data", JsonTools.toJson(houseCardBean));
        bundle.putBoolean("need_send",true);
        // Unlike the received card, from here is always the logged-in user's id from SPManager,
        // with no member lookup.
        bundle.putString("from",SPManager.getInstance().getUserId());
        IntentUtil.startActivity(mContext, "HouseWapActivity",bundle);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final SencondHouseMsgHelper.ViewHolder mDetailHolder;

        public ViewHolder(@NonNull View itemView, View detailView) {
            super(itemView, detailView);
            // Created once per holder, so rebinding a reused holder fills these same detail views.
            mDetailHolder = new SencondHouseMsgHelper.ViewHolder(detailView);
        }



    }



}
