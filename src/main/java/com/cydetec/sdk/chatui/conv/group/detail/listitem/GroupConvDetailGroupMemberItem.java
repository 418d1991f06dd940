/*
 * Binds one group member to a shared member-grid row. It loads the avatar, sets the name through
 * ContactsUiHelper, and makes a tap on the avatar open that user's profile through the jump
 * dependency from ChatUiSdk. The click listener is attached on every bind and removed on recycle,
 * because the same holder is later reused for other items.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 群会话详情页，群成员列表中的成员信息Item。
 */

public class GroupConvDetailGroupMemberItem extends GroupConvDetailGroupMemberBaseItem {
    private final ShortUserInfo mShortUserInfo;
    private final Object mLoadImageTag;

    public GroupConvDetailGroupMemberItem(@NonNull ShortUserInfo shortUserInfo, @NonNull Object loadImageTag) {
        mShortUserInfo = shortUserInfo;
        mLoadImageTag = loadImageTag;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Context context = viewHolder.itemView.getContext();
        // The same size resource is passed for both dimensions, so the avatar is loaded square.
        ConvUiHelper.loadAvatar(context, mShortUserInfo.avatar, holder.mAvatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
        ContactsUiHelper.setupUserName(mShortUserInfo, holder.mUserNameTextView);

        // A new listener is created on each bind so that it captures this item's user and the
        // holder's current context.
        holder.mAvatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed there and no profile
                // is opened.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                ChatUiSdk.getChatJumpActivityDependency()
                        .jumpToUserProfileActivity(context, mShortUserInfo.ucid, mShortUserInfo.type);
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Context context = viewHolder.itemView.getContext();
        // Clearing the listener stops a reused holder from opening this item's profile before it
        // is rebound.
        holder.mAvatarImageView.setOnClickListener(null);
        super.onViewRecycled(viewHolder);
    }
}
