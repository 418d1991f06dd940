/*
 * Row shown while the conversation list is loading. It inflates a layout containing a
 * ContentLoadingProgressBar, shows the bar on bind and hides it when the holder is recycled.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.search.SearchContext;

public class ConvListLoadingViewListItem implements IConvListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.chatui_view_loading, parent, false);
        return new LoadingViewHolder(view);
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once in the constructor and reused on each bind.
         */
        ContentLoadingProgressBar loadingProgressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            loadingProgressBar = (ContentLoadingProgressBar) itemView.findViewById(R.id.loading_progress_bar);
        }
    }

    /**
     * Like the empty row, this row has no message time and throws AssertionError if asked for one.
     */
    public long getLatestMsgTime() {
        throw new AssertionError("empty view do not have msg time");
    }

    @Override
    public void onBindViewHolder(Context activityContext, Context pluginContext, RecyclerView.ViewHolder viewHolder, int position, SearchContext searchContext) {
        LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
        loadingViewHolder.loadingProgressBar.show();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
        // Paired with the show in onBindViewHolder, so the bar is stopped whenever this row's
        // holder is recycled.
        loadingViewHolder.loadingProgressBar.hide();
    }

    @Override
    public int getItemViewType() {
        // A distinct view type, so only LoadingViewHolder instances reach the casts in bind and
        // recycle.
        return ConvListViewType.LAODING_VIEW;
    }
}
