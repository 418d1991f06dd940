/*
 * Fills a member-grid slot with an action button instead of a user. A fixed drawable stands in as
 * the avatar, and an optional click handler is attached; both are given at construction.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GroupConvDetailManageMemberBtnItem extends GroupConvDetailGroupMemberBaseItem {
    @DrawableRes
    private final int mAvatarImageResId;
    private View.OnClickListener mAvatarOnClickListener;

    public GroupConvDetailManageMemberBtnItem(@Nullable View.OnClickListener avatarOnClickListener, @DrawableRes int avatarImageResId) {
        mAvatarImageResId = avatarImageResId;
        mAvatarOnClickListener = avatarOnClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.mAvatarImageView.setImageResource(mAvatarImageResId);
        // A null listener leaves the image with no click handler.
        holder.mAvatarImageView.setOnClickListener(mAvatarOnClickListener);
        // The name is cleared because the holder may have shown a member's name before being
        // reused for this button.
        holder.mUserNameTextView.setText("");
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.mAvatarImageView.setOnClickListener(null);
        super.onViewRecycled(viewHolder);
    }

}
