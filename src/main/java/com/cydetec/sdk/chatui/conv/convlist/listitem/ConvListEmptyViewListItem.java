/*
 * Placeholder row shown when the list has nothing to display. Its view comes from the page config
 * dependency's getNoDataView, and binding and recycling do nothing.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

public class ConvListEmptyViewListItem implements IConvListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View emptyView = ChatUiSdk.getChatUiPageConfigDependency().getNoDataView(parent.getContext(), parent,
                false, 1);
        return new EmptyViewHolder(emptyView);
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * This row has no message time, so code that orders rows by time must skip it, or it throws
     * AssertionError.
     */
    public long getLatestMsgTime() {
        throw new AssertionError("empty view do not have msg time");
    }

    @Override
    public void onBindViewHolder(Context activityContext, Context pluginContext, RecyclerView.ViewHolder viewHolder, int position, SearchContext searchContext) {
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public int getItemViewType() {
        // A separate view type, so the adapter creates an EmptyViewHolder instead of a
        // conversation holder for it.
        return ConvListViewType.EMPTY_VIEW;
    }
}
