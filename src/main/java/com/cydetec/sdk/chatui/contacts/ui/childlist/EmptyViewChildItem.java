/*
 * Fills the same child-row contract as the list's real contact rows, so a group can hold it
 * without a special case. Its text is fixed at construction and it holds no other state.
 */
package com.cydetec.sdk.chatui.contacts.ui.childlist;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;

/**
 * Child row that only shows a message, for a contacts group with nothing in it.
 */
public class EmptyViewChildItem implements IContactListChildItem {

    private final CharSequence mMessage;

    public EmptyViewChildItem(CharSequence message) {
        mMessage = message;
    }

    @Override
    public int getItemType() {
        // user rows are 1, group rows 2
        return 0;
    }

    @Override
    public View getView(@NonNull LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild,
                        View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. This needs convertView to come from the same layout,
        // because the message TextView is looked up inside it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_empty_view, parent, false);
        }
        // Looked up again on every bind, because no holder is stored on the view.
        TextView messageTextView = ViewHelper.findView(convertView, R.id.chatui_tv_contacts_empty_msg);
        messageTextView.setText(mMessage);
        return convertView;
    }

    /**
     * Returning false leaves the click unhandled, so the list's default child-click handling still
     * runs.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // nothing to open
        return false;
    }

    @Override
    public String toString() {
        return "EmptyViewChildItem{" + mMessage + '}';
    }
}
