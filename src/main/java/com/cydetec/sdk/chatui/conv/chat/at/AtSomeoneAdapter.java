/*
 * Binds ShortUserInfo rows to the mention-picker list: avatar, user name and organization name.
 * New rows are inflated once and store an ItemHolder in their tag. Recycled rows reuse that holder
 * instead of looking up the views again. Whether the row was recycled is passed on to the avatar
 * loader.
 */
package com.cydetec.sdk.chatui.conv.chat.at;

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

public class AtSomeoneAdapter extends BaseListAdapter<ShortUserInfo> {

    public AtSomeoneAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        ItemHolder itemHolder;
        boolean viewExisted;
        // A non-null convertView was inflated here earlier, so its tag is always an ItemHolder.
        if (convertView != null) {
            itemHolder = (ItemHolder) convertView.getTag();
            viewExisted = true;
        } else {
            convertView = mInflater.inflate(R.layout.chatui_item_at_someone,
                    parent, false);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
            viewExisted = false;
        }

        ShortUserInfo shortUserInfo = getItem(position);
        // The last argument tells the loader whether this view already showed another row's
        // avatar.
        ConvUiHelper.loadAvatar(mContext, shortUserInfo.avatar, itemHolder.userAvatar,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, viewExisted);
        ContactsUiHelper.setupUserName(shortUserInfo, itemHolder.userName);
        ContactsUiHelper.setupOrgName(shortUserInfo, itemHolder.orgName);
        return convertView;
    }

    /**
     * Caches the three child views found once at inflation, so binding a row does no view lookups.
     */
    private static class ItemHolder {
        public ImageView userAvatar;
        public TextView userName;
        public TextView orgName;

        public ItemHolder(View convertView) {
            userAvatar = ViewHelper.findView(convertView, R.id.iv_avatar);
            userName = ViewHelper.findView(convertView, R.id.tv_user_name);
            orgName = ViewHelper.findView(convertView, R.id.tv_org_name);
        }
    }
}
