/*
 * Contract the conversation list uses for every row: it reads the latest message time and
 * annotated view type, binds the item into a holder with both contexts, then tells it when that
 * holder is recycled.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cydetec.sdk.chatui.contacts.search.SearchContext;

/**
 * desc   : 会话列表的条目抽象
 */
public interface IConvListItem {

    long getLatestMsgTime();

    @ConvListViewType
    int getItemViewType();

    void onBindViewHolder(final Context activityContext,
                          final Context pluginContext,
                          RecyclerView.ViewHolder holder,
                          int position,
                          SearchContext searchContext);

    void onViewRecycled(RecyclerView.ViewHolder holder);
}
