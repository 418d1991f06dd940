/*
 * List row used as vertical spacing, with a height in pixels fixed for each instance; it has no
 * children and reports item type 2.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;

/**
 * 高度可调节的分割线
 */

public class ContactResizableDividerListItem implements IContactListItem {

    @Px
    private final int mDividerHeightPixel;

    public ContactResizableDividerListItem(@Px int heightPixel) {
        mDividerHeightPixel = heightPixel;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, boolean isExpanded, @Nullable View convertView, ViewGroup parent) {
        // The layout is inflated only when no recycled view is given; no ViewHolder is needed
        // because height is the only value bound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_resizable_divider_item, parent, false);
        }
        // Height is written on every bind because a recycled divider may come from an instance
        // with another height; inflating against the parent supplies the layout params read here.
        convertView.getLayoutParams().height = mDividerHeightPixel;
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public int getItemType() {
        return 2;
    }

}
