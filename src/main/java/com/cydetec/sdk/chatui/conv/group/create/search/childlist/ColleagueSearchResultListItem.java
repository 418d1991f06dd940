/*
 * Renders one colleague row in the contact search results used when creating a group. The static
 * onCreateViewHolder inflates the single-line user layout and wraps it in the nested ViewHolder.
 * An instance holding one ShortUserInfo then fills that holder: it highlights the search keyword
 * in the user and org names, wires the selection checkbox through the shared callback, and makes a
 * tap anywhere on the row act like a tap on the checkbox.
 */
package com.cydetec.sdk.chatui.conv.group.create.search.childlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class ColleagueSearchResultListItem implements IContactSearchResultListItem {

    private final ShortUserInfo mUserInfo;
    private final CreateGroupContactsListCallback mCallback;

    /**
     * Static so that holders can be created for this row type before any item instance exists; the
     * holder it returns is the only kind that onBindViewHolder accepts.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .chatui_group_create_contacts_list_user_child_item, parent, false);
        return new ViewHolder(itemView);
    }

    public ColleagueSearchResultListItem(@NonNull ShortUserInfo userInfo, @NonNull CreateGroupContactsListCallback callback) {
        mUserInfo = userInfo;
        mCallback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, @NonNull SearchContext searchContext) {
        // The cast throws ClassCastException for any other holder, so this item must only be bound
        // to holders made by this class's onCreateViewHolder.
        final ViewHolder holder = (ViewHolder) viewHolder;

        String searchKeyword = searchContext.getSearchKeyword();
        ContactsUiHelper.setupSearchResultUserName(mUserInfo, holder.userNameTextView, searchKeyword);
        ContactsUiHelper.setupSearchResultOrgName(mUserInfo, holder.orgNameTextView, searchKeyword);
        // The user and the callback are handed to the helper, so selection changes made through
        // this checkbox reach the callback that all rows share.
        ContactsUiHelper.setupSelectionCheckbox(mUserInfo, holder.selectedCheckBox, mCallback, 2);

        // A new listener is set on every bind, replacing the one left by whichever item used this
        // recycled holder before. A tap on the row is forwarded to performClick on the checkbox,
        // so both paths go through the checkbox's own handling. The forward happens only when the
        // analytics bridge returns something other than 1.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    holder.selectedCheckBox.performClick();
                }
            }
        });

        Context context = viewHolder.itemView.getContext();
        ConvUiHelper.loadAvatar(context, mUserInfo.avatar, holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
    }

    @Override
    public int getItemViewType() {
        // Zero marks this single-line layout, distinct from the 1 returned by the following-search
        // item with its two-line layout.
        return 0;
    }

    /**
     * Looks up the row's child views once, when the holder is created, so that each rebind reuses
     * them instead of searching again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox selectedCheckBox;
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final View rootLayout;

        ViewHolder(View itemView) {
            super(itemView);
            selectedCheckBox = ViewHelper.findView(itemView, R.id.chatui_group_create_cb_select);
            avatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_org_name);
            rootLayout = ViewHelper.findView(itemView, R.id.chatui_ll_contacts_root);
        }
    }
}
