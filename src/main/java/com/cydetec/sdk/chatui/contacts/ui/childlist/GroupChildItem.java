/*
 * One group conversation row in the expandable contacts list. It uses the same row layout as user
 * items, but its ViewHolder hides the org text and call button once at inflation. Binding sets the
 * avatar from avatarUrl and shows the group name as is. A row click and the chat button both open
 * the group chat through the callback.
 */
package com.cydetec.sdk.chatui.contacts.ui.childlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * @description 一级标签下的群数据列表项
 */
public class GroupChildItem implements IContactListChildItem, View.OnClickListener {
    @NonNull
    private final ConvBean mConvBean;
    @NonNull
    private ContactsOperationCallback mCallback;

    public GroupChildItem(@NonNull ConvBean convBean,
                          @NonNull ContactsOperationCallback callback) {
        // No null check is made here, unlike ContactUserChildItem.
        this.mConvBean = convBean;
        this.mCallback = callback;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        boolean viewRecycled;
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_child_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            viewRecycled = false;
        } else {
            // The cast holds only for views made by this class, because ContactUserChildItem tags
            // the same layout with a different ViewHolder.
            holder = (ViewHolder) convertView.getTag();
            viewRecycled = true;
        }

        Context context = convertView.getContext();
        // viewRecycled tells loadAvatar whether the row view was reused rather than newly
        // inflated.
        ConvUiHelper.loadAvatar(context, mConvBean.avatarUrl, holder.avatarImageView, R.dimen.chatui_contacts_list_avatar_size
                , R.dimen.chatui_contacts_list_avatar_size, viewRecycled);
        // 群正常展示群昵称，不需要高亮操作
        holder.userNameTextView.setText(mConvBean.name);
        // Rebinding replaces the listener of whichever item last used the row.
        holder.goToChatButton.setOnClickListener(this);
        return convertView;
    }

    @Override
    public int getItemType() {
        // 2 marks group rows, against 1 for ContactUserChildItem.
        return 2;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The row click opens the chat itself, not the group detail screen.
        mCallback.goToGroupChat(mConvBean);
        return true;
    }

    @Override
    public String toString() {
        // The output depends on ConvBean's own toString.
        return "GroupChildItem{" +
                "mConvBean=" + mConvBean +
                '}';
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the chat is not opened.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        // Only the chat button is matched, since this item is never set as the call button's
        // listener.
        if (id == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToGroupChat(mConvBean);
        }
    }

    /**
     * The org and call views are hidden only here because this class never shows them again, so
     * rows reused by group items stay hidden.
     */
    private static class ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final ImageButton goToChatButton;

        private ViewHolder(View rootView) {
            avatarImageView = ViewHelper.findView(rootView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_user_name);
            goToChatButton = ViewHelper.findView(rootView, R.id.chatui_ib_contacts_send_msg);
            // 群列表项不展示组织信息和拨打电话按钮
            TextView orgNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_org_name);
            orgNameTextView.setVisibility(View.GONE);
            ImageButton callPhoneButton = ViewHelper.findView(rootView, R.id.chatui_ib_contacts_call_phone);
            callPhoneButton.setVisibility(View.GONE);
        }
    }
}
