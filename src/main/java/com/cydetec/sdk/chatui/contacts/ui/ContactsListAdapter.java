/*
 * Adapts a flat list of contact groups to an ExpandableListView. Each IContactListItem is one
 * group that owns its children; every count, type, view and click is delegated to the group at
 * that position or to its child, so the adapter keeps no per-row state beyond the list. Child
 * clicks are forwarded the same way, which is why the fragment registers this adapter as the child
 * click listener.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.contacts.ui.listitem.IContactListItem;

import java.util.ArrayList;
import java.util.List;

public class ContactsListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
    private static final String TAG = "ContactsListAdapter";

    private final List<IContactListItem> mListItem = new ArrayList<>();

    private final LayoutInflater mLayoutInflater;

    public ContactsListAdapter(@NonNull Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void updateList(@NonNull List<IContactListItem> listItems) {
        this.updateList(listItems, true, false);
    }

    /**
     * Three modes: replace, prepend or append. With [A, B] held and [C] given, replace gives [C],
     * prepend gives [C, A, B] and append gives [A, B, C]; insetAtFront is ignored when replacing.
     * In every mode the view is told the whole data set changed.
     */
    public void updateList(@NonNull List<IContactListItem> listItems,
                           boolean replaceOldData, boolean insetAtFront) {
        if (replaceOldData) {
            mListItem.clear();
            mListItem.addAll(listItems);
        } else {
            if (insetAtFront) {
                mListItem.addAll(0, listItems);
            } else {
                mListItem.addAll(listItems);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mListItem.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mListItem.get(groupPosition).getChildrenCount();
    }

    @Override
    public IContactListItem getGroup(int groupPosition) {
        return mListItem.get(groupPosition);
    }

    @Override
    public IContactListChildItem getChild(int groupPosition, int childPosition) {
        return mListItem.get(groupPosition).getChild(childPosition);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return mListItem.get(groupPosition).getChild(childPosition).getItemType();
    }

    /**
     * The list view sizes its recycled-view pools from these counts, so every child getItemType
     * must lie in 0 to 2 and every group getItemType in 0 to 3.
     */
    @Override
    public int getChildTypeCount() {
        return 3;
    }

    @Override
    public int getGroupTypeCount() {
        return 4;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return mListItem.get(groupPosition).getItemType();
    }

    /**
     * Ids are plain positions, which is why hasStableIds returns false: after updateList the same
     * id can name a different item.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        IContactListItem listItem = mListItem.get(groupPosition);
        return listItem.getView(mLayoutInflater, groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        IContactListChildItem childItem = mListItem.get(groupPosition).getChild(childPosition);
        return childItem.getView(mLayoutInflater, groupPosition, childPosition, isLastChild, convertView, parent);
    }

    /**
     * Every child is selectable, so onChildClick below is reached for all children, empty-prompt
     * rows included.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        IContactListChildItem child = mListItem.get(groupPosition).getChild(childPosition);
        return child.onChildClick(parent, v, groupPosition, childPosition, id);
    }
}
