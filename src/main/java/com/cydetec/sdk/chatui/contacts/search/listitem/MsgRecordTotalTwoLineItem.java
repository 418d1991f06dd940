/*
 * Shows one conversation's aggregated message-search hits as a two-line row with the conversation
 * avatar and title. The second line and the tap action depend on how many messages matched. With
 * more than one match, the row shows a count and opens a keyword search limited to that
 * conversation. With exactly one, it shows that message highlighted and opens the chat scrolled to
 * it. With none, the line is empty and the row does nothing on tap. The layout's call and chat
 * buttons are hidden on each bind, and the item pairs with view type 4.
 */
package com.cydetec.sdk.chatui.contacts.search.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.HashMap;
import java.util.Map;

/**
 * 总的聊天记录两行item
 */
public class MsgRecordTotalTwoLineItem implements IContactSearchResultListItem {
    /**
     * Holds the conversation id, title and avatar, plus the matched messages. msgs may be null and
     * is then treated as empty.
     */
    private final MsgRecordSearchBean mMsgRecordSearchBean;

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_contacts_search_result_list_two_line_item, parent, false);
        return new ViewHolder(view);
    }

    public MsgRecordTotalTwoLineItem(@NonNull MsgRecordSearchBean msgRecordSearchBean) {
        mMsgRecordSearchBean = msgRecordSearchBean;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, @NonNull final SearchContext searchContext) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Context context = holder.itemView.getContext();

        ConvUiHelper.loadAvatar(context, mMsgRecordSearchBean.convAvatar, holder.mAvatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);

        // The shared two-line layout carries per-contact buttons that have no meaning for a
        // conversation summary, so both are hidden on every bind.
        holder.mGotoChatImageButton.setVisibility(View.GONE);
        holder.mCallPhoneImageButton.setVisibility(View.GONE);

        holder.mNameTextView.setText(mMsgRecordSearchBean.convTitle);

        // A null list counts as 0. For example, null or an empty list takes the last branch, while
        // a list of 3 shows the count string formatted with 3.
        int msgCount = mMsgRecordSearchBean.msgs == null ? 0 : mMsgRecordSearchBean.msgs.size();
        // msgCount>1，才能点击进入查看某个对话界面的索引聊天记录界面
        if (msgCount > 1) {
            // msgCount is the format argument of the count string resource.
            holder.mMatchContentTextView.setText(context.getString(R.string.chatui_search_result_msg_record_count, msgCount));
            // Listeners are set on every bind in every branch, so a recycled row never keeps
            // another branch's action.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // Passes the conversation id and title together with the current keyword, so
                    // the per-conversation search starts from the same term.
                    SingleSearchActivity.startSeatchMsgRecordForConvActivity(context, mMsgRecordSearchBean.convId, mMsgRecordSearchBean.convTitle, searchContext.getSearchKeyword());
                }
            });
        } else if (msgCount == 1) {
            // get(0) is only reached when the list holds exactly one message.
            holder.mMatchContentTextView.setText(SearchResultUtil.highlightHistoryText(mMsgRecordSearchBean.msgs.get(0).getMsgContent(), searchContext.getSearchKeyword()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    Map<String, String> bizSrc = new HashMap<>(1);
                    bizSrc.put("port", "im_chathistory");
                    IUserInfo userInfo = ChatFragment.buildIntentExtras(JsonTools.toJson(bizSrc));
                    // The bean's list is read again at click time, so the message id comes from
                    // whatever the list holds then.
                    ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, userInfo.convId(mMsgRecordSearchBean.convId)
                            .scrollToMsg(mMsgRecordSearchBean.msgs.get(0).getMsgId()).get());
                }
            });
        } else {
            // For zero matches the text is also cleared, so a recycled row shows no stale count or
            // message.
            holder.mMatchContentTextView.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemViewType() {
        // View type 4 ties this item to the two-line layout inflated in onCreateViewHolder.
        return 4;
    }

    /**
     * Caches the avatar, the two text lines and the two action buttons of the two-line layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView mAvatarImageView;
        final TextView mNameTextView;
        final TextView mMatchContentTextView;
        final ImageButton mCallPhoneImageButton;
        final ImageButton mGotoChatImageButton;

        public ViewHolder(View itemView) {
            super(itemView);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            mNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            mMatchContentTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_content_description);
            mCallPhoneImageButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_call_phone);
            mGotoChatImageButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
