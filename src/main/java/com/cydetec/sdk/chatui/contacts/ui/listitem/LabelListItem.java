/*
 * Non-expandable section heading in the contacts list that shows one label text and nothing else.
 * It inflates the category label layout once, keeps the text view in a ViewHolder tag, and
 * rewrites the text on each bind. It has no children and reports item type 0.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;

public class LabelListItem implements IContactListItem {

    private final int mTagId;
    private final CharSequence mLabel;

    /**
     * tagId is only stored and printed by toString; label must be non-null because it is set as
     * the heading text.
     */
    public LabelListItem(int tagId, @NonNull CharSequence label) {
        this.mTagId = tagId;
        this.mLabel = label;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, boolean isExpanded, @Nullable View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_category_label_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is rebound on every call because a recycled heading may have shown another
        // label.
        holder.categoryNameTextView.setText(mLabel);
        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int childPosition) {
        // getChildrenCount is 0, so callers should never reach this; any call throws
        // AssertionError.
        throw new AssertionError("this item do not have child");
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String toString() {
        return "LabelListItem{" +
                "mTagId=" + mTagId +
                ", mLabel=" + mLabel +
                '}';
    }

    private static class ViewHolder {

        final TextView categoryNameTextView;

        ViewHolder(View rootView) {
            categoryNameTextView = ViewHelper.findView(rootView, R.id.chatui_tv_contacts_category_name);
        }
    }

}
