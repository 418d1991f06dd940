/*
 * Renders one selectable contact row in the group-creation contact list. getView inflates or
 * recycles the row layout and binds the held ShortUserInfo's name, organisation, avatar and
 * selection checkbox through ContactsUiHelper and ConvUiHelper. It also makes a tap anywhere on
 * the row act as a tap on the checkbox. Checkbox state changes reach the owning list through the
 * shared callback, and child clicks from the ExpandableListView itself are left unhandled.
 */
package com.cydetec.sdk.chatui.conv.group.create.contacts.childlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class CreateGroupContactsChildItem implements IContactListChildItem {
    private static final String TAG = "CreateGroupContactsChildItem";

    /**
     * User whose name, organisation and avatar are shown; fixed for this item, while the row view
     * it binds into may be recycled across items.
     */
    private final ShortUserInfo mUserInfo;
    /**
     * Handed to ContactsUiHelper.setupSelectionCheckbox on every bind so checkbox changes reach
     * the owning list.
     */
    private final CreateGroupContactsListCallback mCallback;

    public CreateGroupContactsChildItem(@NonNull ShortUserInfo userInfo,
                                        @NonNull CreateGroupContactsListCallback callback) {
        mUserInfo = userInfo;
        mCallback = callback;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild,
                        View convertView, ViewGroup parent) {
        View rootView;

        // init ViewHolder, reuse convertView if possible.
        ViewHolder viewHolder;
        boolean viewReused;
        // A fresh inflate stores its ViewHolder as the view tag; a recycled convertView is read
        // back through that tag, so the cast relies on it being a row inflated by this same
        // method.
        if (null == convertView) {
            rootView = inflater.inflate(
                    R.layout.chatui_group_create_contacts_list_user_child_item, parent, false);
            viewHolder = new ViewHolder(rootView);
            rootView.setTag(viewHolder);
            viewReused = false;
        }
        else {
            rootView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
            viewReused = true;
        }

        // setup data
        ContactsUiHelper.setupUserName(mUserInfo, viewHolder.userNameTextView);
        ContactsUiHelper.setupOrgName(mUserInfo, viewHolder.orgNameTextView);
        ContactsUiHelper.setupSelectionCheckbox(mUserInfo, viewHolder.selectedCheckBox, mCallback, 1);
        Context context = rootView.getContext();
        // viewReused tells loadAvatar whether the ImageView came from a recycled row or a freshly
        // inflated one; width and height use the same dimension resource.
        ConvUiHelper.loadAvatar(context, mUserInfo.avatar, viewHolder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size,
                viewReused);

        // clicking the row toggles the checkbox
        final ViewHolder holder = viewHolder;
        // Re-set on every bind; performClick on the checkbox makes a row tap behave exactly like a
        // direct tap on the checkbox.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int statusCode = AnalyticsEventsBridge.onViewClick(v, this);
                // The checkbox is clicked only when the analytics bridge returns a status other
                // than 1; a return of 1 drops the tap.
                if (1 != statusCode) {
                    holder.selectedCheckBox.performClick();
                }
            }
        });

        return rootView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns false so the click is not consumed here; selection is driven by the row listener
        // set in getView.
        return false;
    }

    /**
     * Caches the row's child views, looked up once at inflate time so rebinding a recycled row
     * needs no further findView calls.
     */
    static class ViewHolder {
        final View rootLayout;
        final CheckBox selectedCheckBox;
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;

        ViewHolder(View rootView) {
            selectedCheckBox = ViewHelper.findView(rootView, R.id.chatui_group_create_cb_select);
            avatarImageView = ViewHelper.findView(rootView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_org_name);
            rootLayout = ViewHelper.findView(rootView, R.id.chatui_ll_contacts_root);
        }
    }
}
