/*
 * One user row under a first-level tag of an expandable contacts list. getView inflates a row or
 * reuses one, keeping a ViewHolder in the view's tag, and then fills the name, org and avatar. It
 * also makes this item the listener for the row's buttons. onClick dispatches by view id to
 * calling or chatting, and a row click opens the user profile; every action goes through the
 * ContactsOperationCallback. The client-or-owner flag, fixed at construction, hides the org text
 * and call button.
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
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * @description 一级标签下的用户数据列表项
 */
public class ContactUserChildItem implements IContactListChildItem, View.OnClickListener {
    @NonNull
    private final ShortUserInfo mUserInfo;
    @NonNull
    private final ContactsOperationCallback mCallback;
    /**
     * When true, the org text and call button are hidden on every bind.
     */
    private final boolean mIsClientOrOwner;

    public ContactUserChildItem(@NonNull ShortUserInfo userInfo,
                                @NonNull ContactsOperationCallback callback,
                                boolean isClientOrOwner) {
        // Fails fast on a null userInfo; the callback is not checked.
        Objects.requireNonNull(userInfo);
        this.mUserInfo = userInfo;
        this.mCallback = callback;
        this.mIsClientOrOwner = isClientOrOwner;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Tells loadAvatar whether the row view was reused rather than newly inflated.
        boolean viewRecycled;
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_child_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            viewRecycled = false;
        } else {
            // The cast holds only if convertView was made by this class, since GroupChildItem tags
            // the same layout with its own ViewHolder type.
            holder = (ViewHolder) convertView.getTag();
            viewRecycled = true;
        }

        ContactsUiHelper.setupUserName(mUserInfo, holder.userNameTextView);
        // Both branches set visibility explicitly because the reused row may come from an item
        // with the other setting.
        if (mIsClientOrOwner) {
            // 客户或业主不展示组织信息
            holder.orgNameTextView.setVisibility(View.GONE);
            // 客户或业主隐藏拨打电话按钮
            holder.callPhoneButton.setVisibility(View.GONE);
        } else {
            ContactsUiHelper.setupOrgName(mUserInfo, holder.orgNameTextView);
            // Binding this item replaces any listener left on the button by the item that last
            // used the row.
            holder.callPhoneButton.setOnClickListener(this);
            holder.callPhoneButton.setVisibility(View.VISIBLE);
        }
        // The chat button is always rebound, so taps reach this item and not the row's previous
        // one.
        holder.goToChatButton.setOnClickListener(this);

        Context context = convertView.getContext();

        ConvUiHelper.loadAvatar(context, mUserInfo.avatar, holder.avatarImageView, R.dimen.chatui_contacts_list_avatar_size
                , R.dimen.chatui_contacts_list_avatar_size, viewRecycled);

        return convertView;
    }

    @Override
    public int getItemType() {
        // 1 marks user rows and GroupChildItem returns 2; the adapter picks the view by this
        // value.
        return 1;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // 用户侧统一进入资料页
        mCallback.goToUserDetail(mUserInfo);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public String toString() {
        return StringUtil.format("User: name=%s, ucid=%s, org=%s",
                new Object[]{mUserInfo.name,
                mUserInfo.ucid,
                mUserInfo.org});
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, neither button action runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // One listener serves both buttons, so the view id selects the action.
        int id = v.getId();
        if (id == R.id.chatui_ib_contacts_call_phone) {
            mCallback.makePhoneCall(mUserInfo);
        } else if (id == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToUserChat(mUserInfo);
        }
    }

    /**
     * Caches the five view lookups once per inflated row.
     */
    private static class ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final ImageButton callPhoneButton;
        final ImageButton goToChatButton;

        private ViewHolder(View rootView) {
            avatarImageView = ViewHelper.findView(rootView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = ViewHelper.findView(rootView, R.id.chatui_ib_contacts_call_phone);
            goToChatButton = ViewHelper.findView(rootView, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
