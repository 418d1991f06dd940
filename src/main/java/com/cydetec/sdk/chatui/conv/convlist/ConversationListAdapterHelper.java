/*
 * Fills the views of a ConvItemViewHolder for the conversation list. ConvBeanHandler renders an
 * ordinary conversation from its ConvBean, and FoldedAccountHandler renders a folder from its list
 * item. Both share the private helpers for the search keyword, the timestamp and the preview text.
 * Each handler touches every view of the holder in every branch, because holders are reused
 * between rows of either kind and a view left alone would still show the previous row.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.contacts.search.SearchResultUtil;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConvBaseItem.ConvItemViewHolder;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListFoldedAccountListItem;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.MsgStatus;

/**
 * Fills the shared conversation row (ConvItemViewHolder) for a conversation and for a folder of
 * official accounts.
 */
public class ConversationListAdapterHelper {

    /**
     * Counts above this show as "99+".
     */
    private static final int MAX_UNREAD_COUNT_SHOWN = 99;

    /**
     * Send time of the conversation's latest message, 0 without one. Unlike
     * ConvUiHelper.getLatestMsgTime the draft time does not count.
     */
    public static long getLatestMsgSendTime(@Nullable ConvBean convBean) {
        return convBean == null || convBean.latestMsg == null ? 0L : convBean.latestMsg.getSendTime();
    }

    /**
     * Rows of single chats, group chats and unfolded official accounts.
     */
    public static class ConvBeanHandler {

        /**
         * Called on every bind of an ordinary conversation row; when a search context is given,
         * its keyword is highlighted in the display name.
         */
        public static void setupView(@NonNull Context context, @Nullable SearchContext searchContext,
                                     @NonNull ConvItemViewHolder holder, @NonNull ConvBean convBean) {
            // Width and height both use chatui_conv_avatar_size, so the avatar is loaded square.
            ConvUiHelper.loadAvatar(context, convBean.avatarUrl, holder.avatarImageView,
                    R.dimen.chatui_conv_avatar_size, R.dimen.chatui_conv_avatar_size, false);

            String name = ConvUiHelper.getDisplayAgentName(context, convBean);
            holder.agentNameTextView.setText(SearchResultUtil.highlightText(name, getKeyword(searchContext)));

            // Only a single chat shows the peer's organisation.
            ShortUserInfo peer = convBean.convType == 1 ? ConvUiHelper.getPeerInfo(convBean) : null;
            // A group or account conversation, or a single chat without peer info, hides the
            // organisation line, so a recycled row does not keep the one it showed before.
            if (peer != null) {
                ContactsUiHelper.setupOrgName(peer, holder.orgNameTextView);
            } else {
                holder.orgNameTextView.setVisibility(View.GONE);
            }

            // Unlike getLatestMsgSendTime, this time may come from a draft; zero or less leaves
            // the field blank.
            setupTimestamp(holder, ConvUiHelper.getLatestMsgTime(convBean));
            holder.chatContentTextView.setText(getContent(context, convBean));
            // Uses the same draft test as getContent, so the status icon disappears exactly when
            // the draft text replaces the message.
            setupMsgStatus(holder, convBean);

            if (convBean.disturbStatus == 1) {
                // Do-not-disturb: the bell icon, and a red point on the avatar instead of a count.
                holder.unreadOrDoNotDisturbTextView.setText("");
                holder.unreadOrDoNotDisturbTextView.setBackgroundResource(R.drawable.chatui_chat_conv_list_do_not_disturb_drawable);
                holder.unreadOrDoNotDisturbTextView.setVisibility(View.VISIBLE);
                // Example: unReadCount 3 in do-not-disturb shows the bell and the dot on the
                // avatar, but no 3.
                holder.avatarRedPointView.setVisibility(convBean.unReadCount > 0 ? View.VISIBLE : View.GONE);
            } else {
                // Without do-not-disturb the avatar dot is always hidden, and the count badge
                // carries the unread state.
                holder.avatarRedPointView.setVisibility(View.GONE);
                setupUnreadCount(holder, convBean.unReadCount);
            }
        }
    }

    /**
     * The row that stands for a folder of official accounts: the folder's name, the latest
     * message among its accounts, and a red point while any of them has unread messages (folded
     * accounts do not count toward the unread total, so no number is shown).
     */
    public static class FoldedAccountHandler {

        /**
         * Called on every bind of a folder row; the folder name is highlighted just as a
         * conversation's name is.
         */
        public static void setupView(@NonNull Context context, @Nullable SearchContext searchContext,
                                     @NonNull ConvItemViewHolder holder, @NonNull ConvListFoldedAccountListItem item) {
            ConvListFoldedAccountBean bean = item.getConvListFoldedAccountBean();
            // A load started for the conversation this recycled row showed before must not land here.
            Glide.with(context).clear(holder.avatarImageView);
            // A folder always shows the default account avatar and never a loaded image.
            holder.avatarImageView.setImageResource(R.drawable.chatui_img_default_account_avatar);
            // A folder without config gives a null name, which is handed on to highlightText as it
            // is.
            String name = bean.mFoldedAccountBean == null ? null : bean.mFoldedAccountBean.name;
            holder.agentNameTextView.setText(SearchResultUtil.highlightText(name, getKeyword(searchContext)));
            holder.orgNameTextView.setVisibility(View.GONE);

            ConvBean latestConv = item.getLatestConv();
            // With no latest conversation, both the time and the preview are blanked, so nothing
            // from the previously bound row remains.
            if (latestConv == null) {
                holder.timestampTextView.setText("");
                holder.chatContentTextView.setText("");
            } else {
                setupTimestamp(holder, item.getLatestMsgTime());
                // The preview puts the account's name first. Example: an account named News with a
                // draft reads "News: " followed by the red draft marker and the draft text.
                SpannableStringBuilder content = new SpannableStringBuilder(ConvUiHelper.getDisplayAgentName(context, latestConv));
                content.append(": ").append(getContent(context, latestConv));
                holder.chatContentTextView.setText(content);
            }
            // Folders never show a send status, whatever the latest conversation's last message
            // is.
            holder.msgStatusImageView.setVisibility(View.GONE);

            boolean hasUnread = false;
            // Stops at the first account with unread messages, and the counts are never summed. An
            // empty folder leaves the dot hidden.
            for (ConvListAccountBean accountBean : bean.mAccountList) {
                if (accountBean.mConvBean.unReadCount > 0) {
                    hasUnread = true;
                    break;
                }
            }
            holder.avatarRedPointView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
            // The badge is hidden because a recycled holder may have shown a count or the bell for
            // a conversation.
            holder.unreadOrDoNotDisturbTextView.setVisibility(View.GONE);
        }
    }

    @Nullable
    private static String getKeyword(@Nullable SearchContext searchContext) {
        // A null context gives a null keyword, and the highlight calls receive it as it is.
        return searchContext == null ? null : searchContext.getSearchKeyword();
    }

    private static void setupTimestamp(@NonNull ConvItemViewHolder holder, long time) {
        // Zero or negative times leave the field blank instead of being formatted as a date.
        holder.timestampTextView.setText(time > 0 ? ChatDateUtil.formatChatTime(time) : "");
    }

    /**
     * A draft with text wins over the latest message and is shown behind the red draft marker.
     */
    @NonNull
    private static CharSequence getContent(@NonNull Context context, @NonNull ConvBean convBean) {
        DraftBean draft = convBean.draftBean;
        // A draft whose content is empty counts as no draft, so the latest message shows instead.
        if (draft != null && !TextUtils.isEmpty(draft.getContent())) {
            SpannableStringBuilder content = new SpannableStringBuilder(context.getString(R.string.chatui_chat_draft_marker));
            // The colour span covers only the marker; with exclusive-exclusive flags, the draft
            // text appended after it keeps the default colour.
            content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.chatui_red_text)),
                    0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return content.append(draft.getContent());
        }
        // latestMsg is passed even when it is null; the preview is whatever MsgContentUtils builds
        // from it and the conversation.
        return MsgContentUtils.getDisplayString(context, convBean, convBean.latestMsg);
    }

    private static void setupUnreadCount(@NonNull ConvItemViewHolder holder, int unreadCount) {
        // Zero or negative counts hide the badge entirely.
        if (unreadCount <= 0) {
            holder.unreadOrDoNotDisturbTextView.setVisibility(View.GONE);
            return;
        }
        // The background is set every time the badge shows, because do-not-disturb rows put the
        // bell drawable on this same view.
        holder.unreadOrDoNotDisturbTextView.setBackgroundResource(R.drawable.chatui_chat_conv_list_red_point_bg);
        // Example: 100 or more shows "99+", 99 shows "99", and 5 shows "5".
        holder.unreadOrDoNotDisturbTextView.setText(unreadCount > MAX_UNREAD_COUNT_SHOWN
                ? MAX_UNREAD_COUNT_SHOWN + "+" : String.valueOf(unreadCount));
        holder.unreadOrDoNotDisturbTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The status icon shows only for my own latest message while it is being sent, or after it
     * failed or was refused, and never while a draft is shown instead.
     */
    private static void setupMsgStatus(@NonNull ConvItemViewHolder holder, @NonNull ConvBean convBean) {
        Msg msg = convBean.latestMsg;
        // Same test as getContent: a draft with text replaces the preview, so no status is shown
        // for the hidden message.
        boolean draftShown = convBean.draftBean != null && !TextUtils.isEmpty(convBean.draftBean.getContent());
        // Without a logged-in user id no message counts as mine, so no icon is shown.
        String myUserId = ConvUiHelper.getMyUserId();
        // 0 stands for no icon, as getMsgStatusIcon returns for every status that has none.
        int icon = 0;
        if (msg != null && !draftShown && myUserId != null && myUserId.equals(msg.getMsgFrom())) {
            icon = getMsgStatusIcon(msg.getStatus());
        }
        if (icon == 0) {
            holder.msgStatusImageView.setVisibility(View.GONE);
        } else {
            holder.msgStatusImageView.setImageResource(icon);
            holder.msgStatusImageView.setVisibility(View.VISIBLE);
        }
    }

    @DrawableRes
    private static int getMsgStatusIcon(int status) {
        // Only three statuses have icons, and failed and blocked share the abnormal one. Every
        // other status returns 0, which hides the icon.
        switch (status) {
            case MsgStatus.send_sending:
                return R.drawable.chatui_ic_msg_status_sending;
            case MsgStatus.send_failed:
            case MsgStatus.send_blocked:
                return R.drawable.chatui_ic_msg_status_abnormal_small;
            default:
                return 0;
        }
    }
}
