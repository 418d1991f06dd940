/*
 * Binds one group-member row in a RecyclerView search list. onCreateViewHolder inflates the row
 * and caches its child views in ViewHolder. onBindViewHolder fills the name, org and avatar from
 * the stored ShortUserInfo and wires the click listeners, and onViewRecycled detaches them. The
 * call and chat buttons route through onClick by view id, while a tap on the whole row opens the
 * user detail, and all three actions go to the same ContactsOperationCallback. When the
 * constructor flag is set, the org name and call button are hidden.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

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
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class GroupConvMoreMembersSearchItem implements IGroupConvDetailListItem, View.OnClickListener {

    /**
     * Static so a holder can be built before any item is bound; the returned object is the
     * concrete ViewHolder that onBindViewHolder and onViewRecycled cast back to.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chatui_item_group_more_member, parent, false);
        return new ViewHolder(view);
    }

    @NonNull
    private final ShortUserInfo mUserInfo;
    @NonNull
    private final ContactsOperationCallback mCallback;
    /**
     * When true the row shows neither the org name nor the call button; see onBindViewHolder.
     */
    private final boolean mIsClientOrOwner;

    public GroupConvMoreMembersSearchItem(@NonNull ShortUserInfo userInfo,
                                          @NonNull ContactsOperationCallback callback, boolean isClientOrOwner) {
        // Only userInfo is checked here; the callback carries a non-null annotation but is not
        // verified.
        Objects.requireNonNull(userInfo);
        mUserInfo = userInfo;
        mCallback = callback;
        mIsClientOrOwner = isClientOrOwner;
    }

    @Override
    public String toString() {
        // Reports the wrapped user's name, ucid and org as readable text for logs.
        return StringUtil.format("User: name=%s, ucid=%s, org=%s",
                mUserInfo.name, mUserInfo.ucid, mUserInfo.org);
    }

    @Override
    public void onClick(View view) {
        //cydetec beacon start
        {
            // When the analytics bridge returns 1 the click counts as consumed and no callback
            // runs.
            if (1 == AnalyticsEventsBridge.onViewClick(view, this))
                return;
        }
        //cydetec beacon end
        int id = view.getId();
        if (id == R.id.chatui_ib_contacts_call_phone) {
            mCallback.makePhoneCall(mUserInfo);
        } else if (id == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToUserChat(mUserInfo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ContactsUiHelper.setupUserName(mUserInfo, viewHolder.userNameTextView);
        // In the flagged case the call button is hidden and no listener is set on it here.
        if (mIsClientOrOwner) {
            viewHolder.orgNameTextView.setVisibility(View.GONE);
            viewHolder.callPhoneButton.setVisibility(View.GONE);
        } else {
            ContactsUiHelper.setupOrgName(mUserInfo, viewHolder.orgNameTextView);
            viewHolder.callPhoneButton.setOnClickListener(this);
            viewHolder.callPhoneButton.setVisibility(View.VISIBLE);
        }

        viewHolder.goToChatButton.setOnClickListener(this);

        // A tap on the row opens user details; the `this` passed to the analytics bridge inside is
        // this anonymous listener, not the item.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cydetec beacon start
                {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this))
                        return;
                }
                //cydetec beacon end
                mCallback.goToUserDetail(mUserInfo);
            }
        });

        // Width and height both come from the same list avatar size dimension, giving a square
        // request.
        Context context = viewHolder.avatarImageView.getContext();
        ConvUiHelper.loadAvatar(context, mUserInfo.avatar, viewHolder.avatarImageView,
                    R.dimen.chatui_contacts_list_avatar_size,
                    R.dimen.chatui_contacts_list_avatar_size, true);
    }

    /**
     * Fixed type value for this row kind; holders bound to this item are cast to this class's
     * ViewHolder, so the type must lead to onCreateViewHolder above.
     */
    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.rootView.setOnClickListener(null);
        viewHolder.avatarImageView.setOnClickListener(null);
        viewHolder.userNameTextView.setOnClickListener(null);
        viewHolder.orgNameTextView.setOnClickListener(null);
        viewHolder.callPhoneButton.setOnClickListener(null);
        viewHolder.goToChatButton.setOnClickListener(null);

    }

    /**
     * Looks up the child views once per inflated row so each bind reuses the same references.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final ImageButton callPhoneButton;
        final ImageButton goToChatButton;

        private ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_call_phone);
            goToChatButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
