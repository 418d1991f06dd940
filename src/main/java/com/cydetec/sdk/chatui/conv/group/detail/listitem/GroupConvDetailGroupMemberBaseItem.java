/*
 * Shared base for rows in the member grid. Every subclass reports view type 0, so all of them are
 * inflated from the same member layout and bound to the same ViewHolder, which holds an avatar
 * image and a name text. Subclasses supply onBindViewHolder and may extend onViewRecycled, calling
 * super at the end.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;

public abstract class GroupConvDetailGroupMemberBaseItem implements IGroupConvDetailListItem {
    /**
     * Final so that every subclass keeps type 0 and its rows always get the ViewHolder that its
     * onBindViewHolder casts to.
     */
    @Override
    public final int getItemViewType() {
        return 0;
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mAvatarImageView;
        final TextView mUserNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.chatui_group_iv_avatar);
            mUserNameTextView = ViewHelper.findView(itemView, R.id.chatui_group_tv_user_name);
        }
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_group_detail_item_group_memeber, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // TODO: 取消异步操作
    }
}
