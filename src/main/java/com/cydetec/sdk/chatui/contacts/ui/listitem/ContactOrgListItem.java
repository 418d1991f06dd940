/*
 * Row of an expandable contacts list that shows one organization with an avatar, name and label,
 * and opens that organization when tapped. getView inflates the layout once, caches its subviews
 * in a ViewHolder kept as the view's tag, and rebinds the avatar, trimmed name and trimmed label
 * on every call. It has no children and reports item type 3.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.conv.bean.UserOrgBean;

public class ContactOrgListItem implements IContactListItem {

    private final int mAvatarResId;
    private final UserOrgBean mUserOrgBean;
    private final String mOrgLabel;
    private final ContactsOperationCallback mContactsOperationCallback;

    public ContactOrgListItem(@DrawableRes int avatarResId, @NonNull UserOrgBean userOrgBean,
                              @NonNull String orgLabel, @NonNull ContactsOperationCallback contactsOperationCallback) {
        this.mAvatarResId = avatarResId;
        this.mUserOrgBean = userOrgBean;
        this.mOrgLabel = orgLabel;
        this.mContactsOperationCallback = contactsOperationCallback;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, boolean isExpanded, @Nullable View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // With no recycled view, the layout is inflated without attaching to the parent and its
        // holder is saved as the tag; a recycled view's tag is cast back to this ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_org_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind because a recycled row may have belonged to
        // another item; the new one captures this item's callback and bean.
        holder.orgItemLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click ends here without calling
                // goToUserOrg.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mContactsOperationCallback.goToUserOrg(mUserOrgBean);
            }
        });
        holder.orgAvatarImageView.setImageResource(mAvatarResId);
        holder.orgNameTextView.setText(StringUtil.trim(mUserOrgBean.orgName));
        holder.orgLabelTextView.setText(StringUtil.trim(mOrgLabel));
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    /**
     * getChildrenCount is always 0 here, so callers must not ask for a child; any call throws
     * AssertionError.
     */
    @Override
    public IContactListChildItem getChild(int childPosition) {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public int getItemType() {
        return 3;
    }

    private static class ViewHolder {

        final LinearLayout orgItemLinearLayout;
        final ImageView orgAvatarImageView;
        final TextView orgNameTextView;
        final TextView orgLabelTextView;

        private ViewHolder(View rootView) {
            // The click listener is attached to this LinearLayout, found by id inside the inflated
            // row, and the three views below are found the same way.
            this.orgItemLinearLayout = ViewHelper.findView(rootView, R.id.chatui_ll_contacts_org_item);
            this.orgAvatarImageView = ViewHelper.findView(rootView, R.id.chatui_iv_contacts_avatar);
            this.orgNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_org_name);
            this.orgLabelTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_org_label);
        }

    }
}
