package com.cydetec.sdk.chatui.contacts.ui.childlist;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * @description 联系人列表的一级标签下的数据列表项, 比如用户, 群数据等
 */
public interface IContactListChildItem {

    /**
     * 获取 item 类型, 根据类型确定使用哪一个视图
     */
    int getItemType();

    /**
     * 获取数据视图
     */
    View getView(@NonNull LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    /**
     * item 点击回调
     */
    boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
}
