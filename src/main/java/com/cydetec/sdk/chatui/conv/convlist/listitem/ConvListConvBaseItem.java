/*
 * Shared base for conversation-list rows that use the standard conversation layout. The static
 * onCreateViewHolder inflates that layout into a ConvItemViewHolder. Because getItemViewType is
 * final, every subclass shares that view type, which lets subclasses cast the holder they receive
 * to ConvItemViewHolder. Subclasses must call super.onBindViewHolder so the pinned background is
 * applied before they fill the views.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;

/**
 * 会话列表的 item 项（公共基类）
 */
public abstract class ConvListConvBaseItem implements IConvListItem {

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches the view itself.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.chatui_fragment_conversation_list_item, parent, false);
        return new ConvListConvBaseItem.ConvItemViewHolder(itemView);
    }

    @Override
    @CallSuper
    public void onBindViewHolder(Context activityContext, Context pluginContext, RecyclerView.ViewHolder viewHolder, int position, SearchContext searchContext) {
        // Both branches set a colour because holders are reused; setting only the pinned colour
        // would leave a recycled row with the pinned background after it stops being pinned.
        if (isStickTop()) {
            ((ConvListConvBaseItem.ConvItemViewHolder) viewHolder).containerView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.chatui_background));
        } else {
            ((ConvListConvBaseItem.ConvItemViewHolder) viewHolder).containerView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.white));
        }
    }

    /**
     * Final, so every subclass gets the same holder type from the adapter.
     */
    @Override
    public final int getItemViewType() {
        return ConvListViewType.CONV_ITEM;
    }

    // 条目是否置顶
    public abstract boolean isStickTop();

    /**
     * Looks up each child view once at creation, so binding does not repeat the lookups.
     */
    public static class ConvItemViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        // 头像
        public ImageView avatarImageView;
        // 头像右上角的红点
        public View avatarRedPointView;
        // 会话名称
        public TextView agentNameTextView;
        // 部门
        public TextView orgNameTextView;
        // 时间戳
        public TextView timestampTextView;
        // 聊天内容
        public TextView chatContentTextView;
        // 未读消息数或勿扰
        public TextView unreadOrDoNotDisturbTextView;
        // 消息状态
        public ImageView msgStatusImageView;

        public ConvItemViewHolder(View itemView) {
            super(itemView);

            containerView = ViewHelper.findView(itemView, R.id.conversation_list_item_container);
            avatarImageView = ViewHelper.findView(itemView, R.id.iv_avatar_image);
            avatarRedPointView = ViewHelper.findView(itemView, R.id.view_conv_list_avatar_red_point);
            agentNameTextView = ViewHelper.findView(itemView, R.id.tv_agent_name);
            orgNameTextView = ViewHelper.findView(itemView, R.id.tv_org_name);
            timestampTextView = ViewHelper.findView(itemView, R.id.tv_timestamp);
            chatContentTextView = ViewHelper.findView(itemView, R.id.tv_chat_content);
            unreadOrDoNotDisturbTextView = ViewHelper.findView(itemView, R.id.tv_unread_count_or_do_not_disturb);
            msgStatusImageView = ViewHelper.findView(itemView, R.id.iv_msg_status);
        }
    }
}
