/*
 * Declares what each row of the group detail list must provide: its view type for holder creation,
 * its binding at a position, and cleanup when its holder is recycled.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.support.v7.widget.RecyclerView;

/**
 * A row of the group detail list (GroupConvDetailAdapter): 0 member, 1 settings, 2 empty,
 * 3 more-members search.
 */
public interface IGroupConvDetailListItem {

    int getItemViewType();

    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    /**
     * Called when the holder bound to this row is recycled; rows drop what they set on it.
     */
    void onViewRecycled(RecyclerView.ViewHolder viewHolder);
}
