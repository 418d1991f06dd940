/*
 * Chooses the row handler class for each message. newMsgHandler tries the host registry first, so
 * a registered type overrides even the built-in notices. Next, notice types that look the same on
 * both sides get notice handlers, and every other type is split by sender into newRightMsgHandler
 * or newLeftMsgHandler. The private classes at the bottom cover the fallbacks: a received text
 * bubble in three modes, a sent description bubble and a description notice line. Every handler is
 * built with the one MsgHandlerParam given at construction.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;

/**
 * Makes the handler for a message type and side: a handler the host registered for the type
 * first, then the built-in ones. Types without a bubble of their own (and type 0, unknown) are
 * shown as a text bubble holding the message's one-line description.
 */
class MsgHandlerFactory {

    private final MsgHandlerParam mParam;

    MsgHandlerFactory(@NonNull MsgHandlerParam param) {
        mParam = param;
    }

    @NonNull
    MsgItemHandler newMsgHandler(int msgType, boolean isMeAsSender) {
        // A type registered for this side never reaches the built-in switch below.
        MsgItemHandler external = ExternalMsgHandlerManager.getInstance().newMsgHandler(msgType, isMeAsSender, mParam);
        if (external != null) {
            return external;
        }
        // These types draw the same notice row whatever the sender, so the side is ignored.
        switch (msgType) {
            case -7:
                return new SystemNoticeMsgHandler(mParam);
            case 124:
                return new RoleSystemNoticeMsgHandler(mParam);
            case 160: // group created
            case 161: // owner changed
            case 162: // members added
            case 163: // member left
            case 164: // title changed
            case 802: // message withdrawn
                return new DescriptionNoticeMsgHandler(mParam);
            default:
                return isMeAsSender ? newRightMsgHandler(msgType) : newLeftMsgHandler(msgType);
        }
    }

    @NonNull
    private MsgItemHandler newRightMsgHandler(int msgType) {
        switch (msgType) {
            case -1: // text
            case 105: // auto reply
                return new RightTextMsgHandler(mParam);
            case 120:
                return new RightRichTextMsgHandler(mParam);
            case 1:
                return new RightSecondHandHouseMsgHandler(mParam);
            case 2:
                return new RightSecondHandHouseOnlineDaikanMsgHandler(mParam);
            case 3:
                return new RightSecondHandHouseRushiMsgHandler(mParam);
            case 330:
                return new RightUniversalCardMsgHandler(mParam);
            case 122:
                return new GroupInvitationMsgHandler.Right(mParam);
            case -2:
                return new ImageMsgHandler.Right(mParam);
            case 109:
                return new GifEmoticonMsgHandler.Right(mParam);
            default:
                // Any other sent type, e.g. 211 or 804, which have only received bubbles here,
                // shows its description in a sent text bubble.
                return new RightDescriptionMsgHandler(mParam);
        }
    }

    @NonNull
    private MsgItemHandler newLeftMsgHandler(int msgType) {
        switch (msgType) {
            case 804:
                return new SmartAssistantNoticeMsgHandler(mParam);
            case -1:
            case 105:
                // Text and auto reply share the plain-text mode; rich text (120) uses the same
                // class in rich mode instead of a class of its own as on the sent side.
                return new LeftTextMsgHandler(mParam, LeftTextMsgHandler.SHOW_TEXT);
            case 120:
                return new LeftTextMsgHandler(mParam, LeftTextMsgHandler.SHOW_RICH_TEXT);
            case 330:
                return new LeftUniversalCardMsgHandler(mParam);
            case 122:
                return new GroupInvitationMsgHandler.Left(mParam);
            case -2:
                return new ImageMsgHandler.Left(mParam);
            case 211:
                return new ImageMsgHandler.Set(mParam);
            case 109:
                return new GifEmoticonMsgHandler.Left(mParam);
            default:
                // Any other received type, e.g. 1, 2 or 3, which have only sent bubbles here, or
                // 0, shows its description text.
                return new LeftTextMsgHandler(mParam, LeftTextMsgHandler.SHOW_DESCRIPTION);
        }
    }

    /**
     * A received text bubble (detail layout chatui_chat_item_detail_text_msg_left, a TextView) with
     * plain text, HTML rich text or the message's description.
     */
    private static class LeftTextMsgHandler extends BaseLeftMsgHandler<LeftTextMsgHandler.ViewHolder> {
        /**
         * Modes for mShow, fixed for each instance at construction because the field is final.
         */
        static final int SHOW_TEXT = 0;
        static final int SHOW_RICH_TEXT = 1;
        static final int SHOW_DESCRIPTION = 2;

        private final int mShow;

        LeftTextMsgHandler(@NonNull MsgHandlerParam param, int show) {
            super(param, R.layout.chatui_chat_item_detail_text_msg_left);
            mShow = show;
        }

        @Override
        protected ViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
            return new ViewHolder(mainView, detailView);
        }

        @Override
        protected void bindView() {
            super.bindView();
            TextView textView = mViewHolder.mMsgTextView;
            if (mShow == SHOW_TEXT) {
                TextMsgHelper.setTextView(mChatContext, textView, mMsg.getMsgContent(), mIsMe);
            } else if (mShow == SHOW_RICH_TEXT && mMsg.getMsgContent() != null) {
                RichTextHelper.setupView(mContext, mChatContext, mMsg.getMsgContent(), textView);
            } else {
                textView.setText(MsgContentUtils.getDisplayString(mContext, mChatContext.getConvBean(), mMsg));
            }
        }

        static class ViewHolder extends BaseLeftViewHolder {
            final TextView mMsgTextView;

            ViewHolder(View mainView, View detailView) {
                super(mainView, detailView);
                // The detail layout's root must be a TextView; any other root makes this cast
                // throw ClassCastException.
                mMsgTextView = (TextView) detailView;
            }
        }
    }

    /**
     * A sent message without a bubble of its own, shown as its description in a text bubble.
     */
    private static class RightDescriptionMsgHandler extends RightTextMsgHandler {

        RightDescriptionMsgHandler(@NonNull MsgHandlerParam param) {
            super(param);
        }

        @Override
        protected void bindView() {
            // Order matters: super.bindView binds the text bubble first, and the description then
            // overwrites the text it set.
            super.bindView();
            mViewHolder.mMsgTextView.setText(MsgContentUtils.getDisplayString(mContext, mChatContext.getConvBean(), mMsg));
        }
    }

    /**
     * A group or withdrawal notice, shown as its description.
     */
    private static class DescriptionNoticeMsgHandler extends ChatNoticeBaseMsgHandler {

        DescriptionNoticeMsgHandler(@NonNull MsgHandlerParam param) {
            super(param);
        }

        @Override
        public void bindView() {
            mViewHolder.mNoticeMsgTextView.setVisibility(View.VISIBLE);
            mViewHolder.mNoticeMsgTextView.setText(
                    MsgContentUtils.getDisplayString(mContext, mChatContext.getConvBean(), mMsg));
        }
    }
}
