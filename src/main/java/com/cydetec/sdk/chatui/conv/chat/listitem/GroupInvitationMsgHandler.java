/*
 * Draws group invitation cards for both sides. Left and Right inflate different detail layouts
 * that share the same view ids, so one CardViews class looks them up and one bindCard fills them.
 * Each side binds the common bubble parts in super.bindView first and the card second. A tap on
 * the card goes through the analytics bridge and is then posted on the default EventBus with the
 * parsed invitation bean.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.event.GroupInvitationClickEvent;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

import org.greenrobot.eventbus.EventBus;

/**
 * The group invitation card (type 122), sent or received: title, group avatar, name and content. A
 * tap posts GroupInvitationClickEvent, which the chat presenter answers by opening the group or
 * offering to join it.
 */
final class GroupInvitationMsgHandler {

    private GroupInvitationMsgHandler() {
    }

    static final class Left extends BaseLeftMsgHandler<Left.ViewHolder> {

        Left(@NonNull MsgHandlerParam param) {
            super(param, R.layout.chatui_chat_item_detail_group_invitation_msg_left);
        }

        @Override
        protected ViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
            return new ViewHolder(mainView, detailView);
        }

        @Override
        protected void bindView() {
            super.bindView();
            // Called after super.bindView, so the card's click listener is the last one set on the
            // detail view.
            bindCard(mContext, mViewHolder.mCard, mMsg);
        }

        static final class ViewHolder extends BaseLeftViewHolder {
            final CardViews mCard;

            ViewHolder(View mainView, View detailView) {
                super(mainView, detailView);
                // The detail view itself is the card's root, and it is the view that gets the
                // click listener.
                mCard = new CardViews(detailView);
            }
        }
    }

    static final class Right extends BaseRightMsgHandler<Right.ViewHolder> {

        Right(@NonNull MsgHandlerParam param) {
            super(param, R.layout.chatui_chat_item_detail_group_invitation_msg_right);
        }

        @Override
        protected ViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
            return new ViewHolder(mainView, detailView);
        }

        @Override
        protected void bindView() {
            super.bindView();
            bindCard(mContext, mViewHolder.mCard, mMsg);
        }

        static final class ViewHolder extends BaseRightViewHolder {
            final CardViews mCard;

            ViewHolder(View mainView, View detailView) {
                super(mainView, detailView);
                mCard = new CardViews(detailView);
            }
        }
    }

    static final class CardViews {
        final View mRoot;
        final TextView mTitle;
        final ImageView mAvatar;
        final TextView mName;
        final TextView mContent;

        CardViews(View root) {
            mRoot = root;
            mTitle = ViewHelper.findView(root, R.id.group_invitation_title);
            mAvatar = ViewHelper.findView(root, R.id.group_invitation_avatar);
            mName = ViewHelper.findView(root, R.id.group_invitation_name);
            mContent = ViewHelper.findView(root, R.id.group_invitation_content);
        }
    }

    /**
     * Fills the card; the tap replaces the bubble's message click.
     */
    static void bindCard(@NonNull Context context, @NonNull CardViews views, @NonNull Msg msg) {
        final GroupInvitationCardMsgBean bean = MsgContentUtils.getGroupInvitationCardMsgBean(msg);
        // With no bean every text is set to null, which a TextView shows as empty, so a reused row
        // keeps nothing of the previous card.
        views.mTitle.setText(bean == null ? null : bean.desc);
        views.mName.setText(bean == null ? null : bean.name);
        views.mContent.setText(bean == null ? null : bean.content);
        // Without a bean a null avatar is passed on; width and height both come from the same
        // avatar-size dimension.
        ConvUiHelper.loadAvatar(context, bean == null ? null : bean.avatar, views.mAvatar,
                R.dimen.chatui_chat_avatar_size, R.dimen.chatui_chat_avatar_size, true);
        // Without a bean the listener is cleared, so a tap posts nothing; bean is final, so the
        // listener keeps the instance parsed for this bind.
        views.mRoot.setOnClickListener(bean == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted only when AnalyticsEventsBridge.onViewClick returns anything
                // other than 1.
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    EventBus.getDefault().post(new GroupInvitationClickEvent(bean));
                }
            }
        });
    }
}
