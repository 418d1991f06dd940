/*
 * Renders one matched message from a single conversation's search results as a row showing the
 * sender's avatar, name and org, the formatted send time, and the message text with the search
 * keyword highlighted. The static onCreateViewHolder inflates the row and wraps it in the nested
 * ViewHolder. onBindViewHolder casts its holder back to that class, so it only works with holders
 * made by this item's factory under view type 5. Tapping the row opens the message's conversation
 * and scrolls to that message, tagging the jump with a source marker.
 */
package com.cydetec.sdk.chatui.contacts.search.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 某个会话查找聊天记录结果item
 */
public class MsgRecordForSingleConvItem implements IContactSearchResultListItem {
    /**
     * Supplies the send time, the content to highlight, and the conversation and message ids used
     * by the click jump.
     */
    private final Msg mMsg;
    /**
     * Supplies the avatar, name and org. onBindViewHolder reads it without a null check, so it
     * must be non-null.
     */
    private final ShortUserInfo mShortUserInfo;

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_contacts_search_result_list_msg_record_for_conv_item, parent, false);
        return new ViewHolder(view);
    }

    public MsgRecordForSingleConvItem(Msg msg, ShortUserInfo shortUserInfo) {
        mMsg = msg;
        mShortUserInfo = shortUserInfo;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, @NonNull SearchContext searchContext) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Context context = holder.itemView.getContext();

        // The avatar is requested at the list avatar size for both width and height.
        ConvUiHelper.loadAvatar(context, mShortUserInfo.avatar, holder.mAvatarImageView, R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
        ContactsUiHelper.setupUserName(mShortUserInfo, holder.mNameTextView);
        ContactsUiHelper.setupOrgName(mShortUserInfo, holder.mOrgTextView);

        holder.mDateTextView.setText(ChatDateUtil.formatChatTime(mMsg.getSendTime()));

        // 匹配内容关键字高亮
        holder.mMatchContentTextView.setText(SearchResultUtil.highlightHistoryText(mMsg.getMsgContent(), searchContext.getSearchKeyword()));

        // The listener is replaced on every bind, so a recycled row opens the message it now shows
        // rather than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return value of 1 from the analytics bridge consumes the click, and no
                // navigation happens.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // The one-entry map is serialized to JSON and passed to buildIntentExtras as the
                // source marker "im_chathistory".
                Map<String, String> bizSrc = new HashMap<>(1);
                bizSrc.put("port", "im_chathistory");
                IUserInfo userInfo = ChatFragment.buildIntentExtras(JsonTools.toJson(bizSrc));
                // The builder chain first sets the conversation id, then the message to scroll to,
                // and get() produces the extras handed to the jump dependency.
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, userInfo.convId(mMsg.getConvId())
                        .scrollToMsg(mMsg.getMsgId()).get());
            }
        });
    }

    @Override
    public int getItemViewType() {
        // Identifies this row layout among the search result types. The other items here use 0, 2
        // and 4, so the values must stay distinct.
        return 5;
    }

    /**
     * Looks up the row's five views once so binding does not search the hierarchy again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView mAvatarImageView;
        final TextView mNameTextView;
        final TextView mOrgTextView;
        final TextView mDateTextView;
        final TextView mMatchContentTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            mNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            mOrgTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_org_name);
            mDateTextView = ViewHelper.findView(itemView, R.id.chatui_tv_msg_date);
            mMatchContentTextView = ViewHelper.findView(itemView, R.id.chatui_tv_msg_content);
        }
    }
}
