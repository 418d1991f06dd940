/*
 * Contract for a group row in the contacts list: each item builds or rebinds its own view, lists
 * its child rows, and gives a type value that tells the kinds of row apart.
 */
package com.cydetec.sdk.chatui.contacts.ui.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.contacts.ui.childlist.IContactListChildItem;

/**
 * 联系人列表Item抽象
 */

public interface IContactListItem {

    View getView(@NonNull LayoutInflater inflater, int groupPosition, boolean isExpanded, @Nullable View convertView, ViewGroup parent);

    int getChildrenCount();

    IContactListChildItem getChild(int childPosition);

    int getItemType();

}
