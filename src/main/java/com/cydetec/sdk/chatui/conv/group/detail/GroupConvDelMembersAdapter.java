/*
 * ListView adapter for the member-removal screen: each row shows one GroupConvDelMembersItem as a
 * checkbox, an avatar, a user name and an org name. The activity owns the selection state in each
 * item's isSelected flag and calls notifyDataSetChanged; getView only reflects those flags,
 * recycling rows through an ItemHolder stored as the view tag.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.adapter.BaseListAdapter;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDelMembersItem;

/**
 * Description：群聊-删除成员适配器
 * <p>
 */
public class GroupConvDelMembersAdapter extends BaseListAdapter<GroupConvDelMembersItem> {

    public GroupConvDelMembersAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The analytics bridge is told about each row request before any view work is done.
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        ItemHolder holder;
        boolean reusedViewHolder;
        // A new row stores its holder as the view tag; a recycled convertView gives that same
        // holder back from its tag. reusedViewHolder records which case applied, and it is passed
        // on to loadAvatar.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chatui_item_group_conv_del_members, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
            reusedViewHolder = false;
        } else {
            holder = (ItemHolder) convertView.getTag();
            reusedViewHolder = true;
        }
        GroupConvDelMembersItem item = getItem(position);
        // The checkbox is set from the item on every call, because a recycled row still shows the
        // previous item's state.
        holder.delSelected.setChecked(item.isSelected);
        ConvUiHelper.loadAvatar(mContext, item.userInfo.avatar, holder.userAvatar,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, reusedViewHolder);

        ContactsUiHelper.setupUserName(item.userInfo, holder.userName);
        ContactsUiHelper.setupOrgName(item.userInfo, holder.orgName);
        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row.
     */
    private static class ItemHolder {
        public CheckBox delSelected;
        public ImageView userAvatar;
        public TextView userName;
        public TextView orgName;

        public ItemHolder(View view) {
            delSelected = ViewHelper.findView(view, R.id.cb_select);
            userAvatar = ViewHelper.findView(view, R.id.iv_avatar);
            userName = ViewHelper.findView(view, R.id.tv_user_name);
            orgName = ViewHelper.findView(view, R.id.tv_org_name);
        }
    }
}
