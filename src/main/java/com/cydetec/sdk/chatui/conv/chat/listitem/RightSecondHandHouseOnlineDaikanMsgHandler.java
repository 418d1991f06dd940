/*
 * A variant of the rushi house card for sent messages. It shows the online logo and, when the
 * current user is the sender, an extra prompt line below the card.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

public class RightSecondHandHouseOnlineDaikanMsgHandler extends RightSecondHandHouseRushiMsgHandler {

    public RightSecondHandHouseOnlineDaikanMsgHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam);
    }

    @Override
    protected void setupView() {
        SecondHandHouseCardBean bean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        SecondHandHouseMsgHelper.setupView(mContext, mViewHolder.mDetailHolder,
                mViewHolder.mMsgTypeTextView, bean);
        // The logo is set before the null check, so it appears even when no bean could be read.
        mViewHolder.mDetailHolder.mRushiLogoImageView.setImageDrawable(
                mContext.getResources().getDrawable(R.drawable.chatui_rushi_online_logo));
        if (bean == null) {
            return;
        }
        // Unlike the parent, this sets the label text without first checking whether the label is
        // visible.
        mViewHolder.mMsgTypeTextView.setText(R.string.chatui_chat_card_type_second_hand_house_rushi);
        // The prompt appears only when the blocked prompt is gone, mIsMe is set and senderPrompt
        // has text. It is parsed as HTML, so its links work like those in rich text messages.
        if (mViewHolder.mBlockedPromptTextView.getVisibility() == View.GONE
                && mIsMe
                && !TextUtils.isEmpty(bean.senderPrompt)) {
            mViewHolder.mCardTailTextView.setVisibility(View.VISIBLE);
            RichTextHelper.setupView(mContext, mChatContext, bean.senderPrompt, mViewHolder.mCardTailTextView);
        }
    }

}
