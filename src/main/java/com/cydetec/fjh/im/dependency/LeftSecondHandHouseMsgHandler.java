/*
 * Renders received second-hand house card messages and handles taps on them. On each bind it
 * registers itself as the card click listener with SencondHouseMsgHelper, parses the card from the
 * message, and lets the helper fill the detail views. A tap opens HouseWapActivity with the card
 * URL and JSON, adding the sender id only when the sender is a member of type 1 or 4.
 */
package com.cydetec.fjh.im.dependency;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.fjh.im.R;
import com.cydetec.fjh.util.IntentUtil;
import com.cydetec.sdk.chatui.conv.chat.listitem.BaseLeftMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.listitem.BaseLeftViewHolder;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * 接收房源卡片
 */
public class LeftSecondHandHouseMsgHandler extends BaseLeftMsgHandler<LeftSecondHandHouseMsgHandler.ViewHolder> implements SencondHouseMsgHelper.SecondHosueCardClickListener {


    public LeftSecondHandHouseMsgHandler(@NonNull MsgHandlerParam param) {
        // Gives the base class the left-side card layout; the sent-card handler uses
        // view_house_card_right.
        super(param, R.layout.view_house_card_left);
    }

    @Override
    protected ViewHolder newViewHolder(@NonNull View itemView, @Nullable View detailView) {
        return new ViewHolder(itemView, detailView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Registration runs on every bind, before setupView, through the helper's static method.
        SencondHouseMsgHelper.setCardClickListener(this);
        // The card is parsed again from mMsg on each bind, and setupView receives whatever the
        // parse returns.
        SecondHandHouseCardBean cardBean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        SencondHouseMsgHelper.setupView(mContext,mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView, cardBean);
    }

    @Override
    public void viewByHomelinkWeb(View hasSeenLayout,SecondHandHouseCardBean houseCardBean) {
        Bundle bundle = new Bundle();
        bundle.putString("url", houseCardBean.schemeUrl);
        bundle.putString("data", JsonTools.toJson(houseCardBean));
        // need_send is always true, and url and data are set before the sender check, so all three
        // are present even when mMsg is null.
        bundle.putBoolean("need_send",true);
        if (mMsg != null){
            boolean isAssistant = false;
            ShortUserInfo shortUserInfo = null;
            // The first member whose ucid equals mMsg.getMsgFrom() is used. If none matches,
            // shortUserInfo stays null and no from is added.
            List<ShortUserInfo> userInfoList = mChatContext.getConvBean().members;
            for (ShortUserInfo info : userInfoList) {
                if (info.ucid.equals(mMsg.getMsgFrom())) {
                    shortUserInfo = info;
                    break;
                }
            }
            //管家和助理
            if (shortUserInfo != null && (shortUserInfo.type == 1 || shortUserInfo.type == 4)){
                isAssistant = true;
            }
            if (isAssistant){
                // Only these member types pass the sender id as from; other senders open the page
                // without it.
                bundle.putString("from",mMsg.getMsgFrom());
            }
        }
        IntentUtil.startActivity(mContext, "HouseWapActivity",bundle);
    }


    static class ViewHolder extends BaseLeftViewHolder {
        /**
         * Built once per view holder from detailView, so the helper binds into the same detail
         * views each time the holder is reused.
         */
        final SencondHouseMsgHelper.ViewHolder mDetailHolder;

        public ViewHolder(@NonNull View itemView, View detailView) {
            super(itemView, detailView);
            mDetailHolder = new SencondHouseMsgHelper.ViewHolder(detailView);
        }
    }


}
