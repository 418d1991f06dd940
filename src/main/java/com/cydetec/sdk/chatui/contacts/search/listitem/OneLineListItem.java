/*
 * Renders a contact search hit in the one-line layout, showing the avatar and the name and org
 * with keyword highlighting, plus call and chat buttons. The item itself is the click listener for
 * both buttons and tells them apart by view id in onClick. The row body gets its own listener,
 * which opens the user detail. Every action goes to the ContactsOperationCallback for this item's
 * user. The item pairs with view type 0 through onCreateViewHolder and its private ViewHolder.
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
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 联系人默认的一行的列表用户显示
 */
public class OneLineListItem implements IContactSearchResultListItem, View.OnClickListener {
    /**
     * The user whose avatar, name and org are shown and who is passed to every callback action.
     */
    private final ShortUserInfo mUserInfo;
    private final ContactsOperationCallback mCallback;

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // OfficialAccountOneLineListItem inflates the same layout but keeps its own holder class,
        // so the two view types must not share holders.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_contacts_search_result_list_one_line_item, parent, false);
        return new ViewHolder(view);
    }

    public OneLineListItem(@NonNull ShortUserInfo userInfo, @NonNull ContactsOperationCallback callback) {
        mUserInfo = userInfo;
        mCallback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, @NonNull SearchContext searchContext) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Context context = holder.itemView.getContext();

        ConvUiHelper.loadAvatar(context, mUserInfo.avatar, holder.mAvatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
        String searchKeyword = searchContext.getSearchKeyword();
        // Name and org are both highlighted against the same keyword read once from the search
        // context.
        ContactsUiHelper.setupSearchResultUserName(mUserInfo, holder.mNameTextView, searchKeyword);
        ContactsUiHelper.setupSearchResultOrgName(mUserInfo, holder.mOrgNameTextView, searchKeyword);
        // Both buttons share this item as their listener. Rebinding a recycled row replaces the
        // previous item, so the buttons act on the user now shown.
        holder.mCallPhoneImageButton.setOnClickListener(this);
        holder.mGotoChatImageButton.setOnClickListener(this);

        // The row body has a separate listener from the buttons and opens the user detail instead
        // of acting.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                mCallback.goToUserDetail(mUserInfo);
            }
        });
    }

    @Override
    public int getItemViewType() {
        // View type 0 selects the one-line contact layout built in onCreateViewHolder.
        return 0;
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge consumes the click before any routing.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // Routing depends on the button ids matching those looked up in ViewHolder. A view with
        // any other id does nothing here.
        int id = v.getId();
        if (id == R.id.chatui_ib_contacts_call_phone) {
            mCallback.makePhoneCall(mUserInfo);
        } else if (id == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToUserChat(mUserInfo);
        }
    }

    /**
     * Private and separate from the holder in OfficialAccountOneLineListItem, so
     * onBindViewHolder's cast only succeeds for holders created by this class's factory.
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
