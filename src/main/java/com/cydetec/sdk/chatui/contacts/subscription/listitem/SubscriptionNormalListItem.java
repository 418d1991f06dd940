/*
 * Shows one subscription account as a list row and opens a chat with it on tap. The static factory
 * inflates the row and looks up its three views once, in the holder constructor. onBindViewHolder
 * then copies the name and description from the held AccountDetailInfo, attaches a click listener
 * and loads the avatar. A tap turns the account into a ShortUserInfo and passes it to the
 * ContactsOperationCallback, which performs the navigation.
 */
package com.cydetec.sdk.chatui.contacts.subscription.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class SubscriptionNormalListItem implements ISubscriptionListItem {
    @NonNull
    private final AccountDetailInfo mUserInfo;
    @NonNull
    private final ContactsOperationCallback mCallback;

    public SubscriptionNormalListItem(@NonNull AccountDetailInfo userInfo,
                                      @NonNull ContactsOperationCallback callback) {
        mUserInfo = userInfo;
        mCallback = callback;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_item_subscription_normal, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, Object loadImageTag) {
        // The cast assumes the holder came from this class's onCreateViewHolder; a holder of any
        // other type throws ClassCastException.
        final ViewHolder holder = (ViewHolder) rawHolder;
        holder.nameTextView.setText(mUserInfo.name);
        holder.descTextView.setText(mUserInfo.description);
        // The listener is replaced on every bind, so a recycled holder opens the chat of the item
        // bound last, not of the one it showed before.
        rawHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is handled only when the analytics bridge returns something other than
                // 1.
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)){
                    ShortUserInfo shortUserInfo = new ShortUserInfo();
                    shortUserInfo.avatar = mUserInfo.avatar;
                    shortUserInfo.name = mUserInfo.name;
                    shortUserInfo.ucid = mUserInfo.accountId;
                    // accountId becomes ucid and the type is fixed to 3; no other ShortUserInfo
                    // field is filled.
                    shortUserInfo.type = 3;

                    mCallback.goToUserChat(shortUserInfo);
                }
            }
        });

        Context context = holder.itemView.getContext();
        // The same dimension resource is passed for width and height, so the avatar is loaded
        // square.
        ConvUiHelper.loadAvatar(context, mUserInfo.avatar, holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        final View rootView;

        final ImageView avatarImageView;
        final TextView nameTextView;
        final TextView descTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.avatarImageView = ViewHelper.findView(itemView, R.id.subscription_list_avatar);
            this.nameTextView = ViewHelper.findView(itemView, R.id.subscription_list_name);
            this.descTextView = ViewHelper.findView(itemView, R.id.subscription_list_desc);
        }
    }
}
