/*
 * Binds ShortUserInfo rows for the transfer-owner list, each with an avatar, user name and
 * organization name. Recycled row views carry an ItemHolder in their tag, so child views are
 * looked up only once per inflated row.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.adapter.BaseListAdapter;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class GroupConvTransferOwnerAdapter extends BaseListAdapter<ShortUserInfo> {

    public GroupConvTransferOwnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        ItemHolder holder;
        boolean reusedViewHolder;
        // A new row is inflated and tagged with its holder; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            //inflate view
            convertView = mInflater
                    .inflate(R.layout.chatui_item_group_conv_transfer_owner, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
            reusedViewHolder = false;
        } else {
            holder = (ItemHolder) convertView.getTag();
            reusedViewHolder = true;
        }
        ShortUserInfo item = getItem(position);
        // reusedViewHolder tells the avatar loader whether this row is recycled.
        ConvUiHelper.loadAvatar(mContext, item.avatar, holder.userAvatar,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, reusedViewHolder);
        ContactsUiHelper.setupUserName(item, holder.userName);
        ContactsUiHelper.setupOrgName(item, holder.orgName);
        return convertView;
    }

    /**
     * Caches the three child views of a row so binding does not search the view tree again.
     */
    private static class ItemHolder {
        public ImageView userAvatar;
        public TextView userName;
        public TextView orgName;

        public ItemHolder(View view) {
            userAvatar = ViewHelper.findView(view, R.id.iv_avatar);
            userName = ViewHelper.findView(view, R.id.tv_user_name);
            orgName = ViewHelper.findView(view, R.id.tv_org_name);
        }
    }
}
