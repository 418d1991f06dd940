/*
 * One user row in the org list, built from a ShortUserInfo. The adapter creates holders through
 * the static onCreateViewHolder for view type 1, then calls onBindViewHolder on the item at that
 * position. Binding fills the name, org name and avatar and wires the click targets. Row clicks
 * open the user detail; the phone and chat buttons are told apart by view id in onClick. Every
 * action is forwarded to the shared ContactsOperationCallback.
 */
package com.cydetec.sdk.chatui.contacts.org.listitem;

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
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class OrgUserListItem implements IOrgListItem, View.OnClickListener {

    @NonNull
    private final ShortUserInfo mUserInfo;
    @NonNull
    private final ContactsOperationCallback mCallback;

    public OrgUserListItem(@NonNull ShortUserInfo userInfo, @NonNull ContactsOperationCallback callback) {
        mUserInfo = userInfo;
        mCallback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object loadImageTag) {
        // Safe only because the adapter creates holders for view type 1 with this class's factory;
        // a holder from another row type would throw ClassCastException here.
        OrgUserItemViewHolder holder = (OrgUserItemViewHolder) viewHolder;
        ContactsUiHelper.setupUserName(mUserInfo, holder.userNameTextView);
        ContactsUiHelper.setupOrgName(mUserInfo, holder.orgNameTextView);
        // Holders are recycled across rows, so the listeners are reset on every bind; this item
        // becomes the listener, and clicks then act on this row's user instead of a previous one.
        holder.callPhoneButton.setOnClickListener(this);
        // Set on every bind so the call button is always shown, whatever state a recycled holder
        // had.
        holder.callPhoneButton.setVisibility(View.VISIBLE);
        holder.goToChatButton.setOnClickListener(this);
        // Inside this anonymous listener, this is the listener itself, so that object is what the
        // analytics bridge receives here.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return value of 1 from the bridge consumes the click, and the detail screen is
                // not opened.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                mCallback.goToUserDetail(mUserInfo);
            }
        });
        final Context context = holder.itemView.getContext();
        // The avatar size comes from a single dimension used for both width and height.
        ConvUiHelper.loadAvatar(context, mUserInfo.avatar, holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
    }

    @Override
    public int getItemViewType() {
        // Must match case 1 in OrgListAdapter.onCreateViewHolder.
        return 1;
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the bridge consumes the click, and neither button action runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        // Both buttons share this listener, so the view id decides between the phone call and the
        // chat.
        if (id == R.id.chatui_ib_contacts_call_phone) {
            mCallback.makePhoneCall(mUserInfo);
        } else if (id == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToUserChat(mUserInfo);
        }
    }

    /**
     * Looks up the child views once per inflated row, so each bind only sets values on them.
     */
    private static class OrgUserItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final ImageButton callPhoneButton;
        final ImageButton goToChatButton;

        public OrgUserItemViewHolder(View itemView) {
            super(itemView);
            avatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_call_phone);
            goToChatButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_send_msg);
        }
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chatui_item_org_user, parent, false);
        return new OrgUserItemViewHolder(itemView);
    }

}
