/*
 * Renders one followed-user row in the group-creation contact search, using a two-line layout
 * whose second line shows a prepared match description in place of the org name. The static
 * onCreateViewHolder builds the holder. An item instance holding the user, the description and the
 * selection callback then binds the avatar, the keyword-highlighted name, the description and the
 * checkbox into it. Unlike the colleague row, this row sets no row-wide click listener, so
 * selection goes through the checkbox alone.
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
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class MyFollowingSearchResultListItem implements IContactSearchResultListItem {

    private final ShortUserInfo mUserInfo;
    private final CharSequence mMatchDescription;
    private final CreateGroupContactsListCallback mCallback;

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .chatui_group_create_contacts_search_result_list_two_line_item, parent, false);
        return new ViewHolder(itemView);
    }

    public MyFollowingSearchResultListItem(@NonNull ShortUserInfo userInfo, CharSequence matchDescription,
                                           CreateGroupContactsListCallback callback) {
        mUserInfo = userInfo;
        mMatchDescription = matchDescription;
        mCallback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, @NonNull SearchContext searchContext) {
        // The cast fails for holders from any other factory, so this item must be bound only to
        // holders from this class's onCreateViewHolder.
        final ViewHolder holder = (ViewHolder) viewHolder;

        Context context = holder.itemView.getContext();
        ConvUiHelper.loadAvatar(context, mUserInfo.avatar, holder.mAvatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);

        String searchKeyword = searchContext.getSearchKeyword();
        ContactsUiHelper.setupSearchResultUserName(mUserInfo, holder.mNameTextView, searchKeyword);

        // The description is fixed when the item is built and is not derived from searchKeyword,
        // unlike the name above.
        setupDescription(holder.mMatchContentTextView);
        // Selection goes through the same helper and the same shared callback as the colleague
        // row, so both row types report selection changes in one way.
        ContactsUiHelper.setupSelectionCheckbox(mUserInfo, holder.mSelectCheckBox, mCallback, 2);
    }

    @Override
    public int getItemViewType() {
        // One marks this two-line layout, distinct from the 0 returned by the colleague item.
        return 1;
    }

    private void setupDescription(TextView contentTextView) {
        contentTextView.setText(mMatchDescription);
    }

    /**
     * Looks up the four child views once per inflated row; unlike the colleague holder, it keeps
     * no reference to the root layout because this row sets no row click.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox mSelectCheckBox;
        final ImageView mAvatarImageView;
        final TextView mNameTextView;
        final TextView mMatchContentTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mSelectCheckBox = ViewHelper.findView(itemView, R.id.chatui_group_create_cb_select);
            mAvatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            mNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            mMatchContentTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_content_description);
        }
    }
}
