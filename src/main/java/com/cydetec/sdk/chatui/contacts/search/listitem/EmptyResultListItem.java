/*
 * Placeholder row for a search with no results; the caller chooses its layout, and the row has no
 * data to bind.
 */
package com.cydetec.sdk.chatui.contacts.search.listitem;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.contacts.search.SearchContext;

public class EmptyResultListItem implements IContactSearchResultListItem {

    private static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The layout comes from the caller, so one item class serves different empty screens.
     * Inflating with attachToRoot false leaves attaching the view to RecyclerView.
     */
    public static ViewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int emptyRes) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(emptyRes, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Nothing to bind: the placeholder view is static.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 @NonNull SearchContext searchContext) {
    }

    @Override
    public int getItemViewType() {
        // View type 6 marks this placeholder row.
        return 6;
    }
}
