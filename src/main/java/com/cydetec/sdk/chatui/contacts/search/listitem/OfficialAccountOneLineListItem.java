/*
 * Renders an official-account search hit in the one-line layout with the avatar and a
 * keyword-highlighted name. The org line and both action buttons are hidden. On tap, the account
 * id is looked up in the OfficialAccountConfigManager system user map. If an entry exists, the
 * chat jump dependency opens the system-account screen for it. Otherwise a ShortUserInfo with type
 * 3 is built and a regular chat is opened through the callback. The item uses view type 2, with
 * its own ViewHolder class over the layout that OneLineListItem also inflates.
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
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class OfficialAccountOneLineListItem implements IContactSearchResultListItem {
    private static final String TAG = OfficialAccountOneLineListItem.class.getSimpleName();
    /**
     * Supplies the avatar, the name, and the accountId used both for the template lookup and as
     * the fallback user id.
     */
    private final AccountDetailInfo mAccountInfo;
    private final ContactsOperationCallback mCallback;

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_contacts_search_result_list_one_line_item, parent, false);
        return new ViewHolder(view);
    }

    public OfficialAccountOneLineListItem(@NonNull AccountDetailInfo accountInfo, @NonNull ContactsOperationCallback callback) {
        mAccountInfo = accountInfo;
        mCallback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, @NonNull SearchContext searchContext) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Context context = holder.itemView.getContext();

        ConvUiHelper.loadAvatar(context, mAccountInfo.avatar, holder.mAvatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
        // The account name is highlighted against the current keyword, the same way user names are
        // in contact rows.
        ContactsUiHelper.setupText(mAccountInfo.name, holder.mNameTextView, searchContext.getSearchKeyword());

        // The shared one-line layout also holds an org line and call and chat buttons, which an
        // account row does not use, so they are hidden on every bind.
        holder.mOrgNameTextView.setVisibility(View.GONE);
        holder.mCallPhoneImageButton.setVisibility(View.GONE);
        holder.mGotoChatImageButton.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }

                // The lookup runs at click time, not at bind time, so a config loaded after
                // binding is still found. The map value is cast to AccountInfo, so a value of
                // another type would throw here.
                AccountInfo accountInfo = (AccountInfo) OfficialAccountConfigManager.getInstance().getSystemUserIdMap().get(mAccountInfo.accountId);
                if (accountInfo != null) {//有模板
                    // 模板跳转
                    ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(context, accountInfo, mAccountInfo.name, null);
                } else {//无模板
                    // Without a template, the account is opened as a chat with a minimal user. The
                    // account id becomes the ucid, and only avatar, name, ucid and type are set.
                    ShortUserInfo shortUserInfo = new ShortUserInfo();
                    shortUserInfo.avatar = mAccountInfo.avatar;
                    shortUserInfo.name = mAccountInfo.name;
                    shortUserInfo.ucid = mAccountInfo.accountId;
                    shortUserInfo.type = 3;
                    mCallback.goToUserChat(shortUserInfo);
                }
            }
        });
    }

    @Override
    public int getItemViewType() {
        // Must differ from OneLineListItem's 0. Both items inflate the same layout but use
        // different private ViewHolder classes, and each bind casts to its own.
        return 2;
    }

    /**
     * Caches the five views of the one-line layout. Only the avatar and name are filled; the rest
     * are hidden.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView mAvatarImageView;
        final TextView mNameTextView;
        final TextView mOrgNameTextView;
        final ImageButton mCallPhoneImageButton;
        final ImageButton mGotoChatImageButton;

        public ViewHolder(View itemView) {
            super(itemView);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            mNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            mOrgNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_org_name);
            mCallPhoneImageButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_call_phone);
            mGotoChatImageButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
