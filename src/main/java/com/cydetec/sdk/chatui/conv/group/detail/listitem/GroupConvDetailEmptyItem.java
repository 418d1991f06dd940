/*
 * Supplies a blank white row for the group conversation detail list, reported as view type 2.
 * onCreateViewHolder builds a plain View that fills the parent's width with wrap-content height.
 * Binding and recycling leave that view untouched because the row carries no data.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;

/**
 * 占位的空的item。
 */

public class GroupConvDetailEmptyItem implements IGroupConvDetailListItem {
    @Override
    public int getItemViewType() {
        return 2;
    }

    /**
     * Static, so a holder can be created before any item instance exists; the same holder can then
     * be reused for any empty item.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View emptyView = new View(parent.getContext());
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setBackgroundResource(R.color.white);
        emptyView.setLayoutParams(layoutParams);
        return new ViewHolder(emptyView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // do nothing.
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // do nothing.
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
