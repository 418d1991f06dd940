/*
 * Expandable group header in the contacts list: it shows a tag name with an arrow that points down
 * when the group is open and right when it is closed, and it exposes the child rows it was built
 * with. getView binds the name and arrow through a ViewHolder cached in the view's tag, while
 * getChildrenCount and getChild read the same list, so the adapter sees exactly as many children
 * as that list holds. It reports item type 1.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;

import java.util.List;

public class ContactTagListItem implements IContactListItem {

    private final int mTagId;
    private final CharSequence mTagName;
    @NonNull
    private final List<IContactListChildItem> mChildItemList;

    /**
     * The child list is stored by reference, so later changes to it change what getChildrenCount
     * and getChild return.
     */
    public ContactTagListItem(int id, CharSequence name, @NonNull List<IContactListChildItem> childItemList) {
        this.mTagId = id;
        this.mTagName = name;
        this.mChildItemList = childItemList;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, boolean isExpanded, @Nullable View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tagNameTextView.setText(mTagName);
        // The arrow is chosen from isExpanded on each bind, so a recycled header shows the state
        // of the group it now represents.
        @DrawableRes int imageRes = isExpanded ? R.drawable.chatui_contacts_list_arrow_down : R.drawable.chatui_contacts_list_arrow_right;
        holder.expandIndicatorImageView.setImageResource(imageRes);
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return this.mChildItemList.size();
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        // childPosition must lie in 0 to getChildrenCount()-1; otherwise List.get throws
        // IndexOutOfBoundsException.
        return this.mChildItemList.get(childPosition);
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String toString() {
        return "ContactTagListItem{" +
                "mTagId=" + mTagId +
                ", mTagName=" + mTagName +
                ", mChildItemList=" + mChildItemList +
                '}';
    }

    private static class ViewHolder {

        final TextView tagNameTextView;
        final ImageView expandIndicatorImageView;

        ViewHolder(View rootView) {
            tagNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_tag_name);
            expandIndicatorImageView = ViewHelper.findView(rootView, R.id.chatui_iv_contacts_group_indicator);
        }
    }
}
