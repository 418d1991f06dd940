/*
 * One row of the contacts search result list. Each row binds its data into a holder and reports a
 * view type; the label rows here return 3 and the empty placeholder returns 6.
 */
package com.cydetec.sdk.chatui.contacts.search.listitem;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cydetec.sdk.chatui.contacts.search.SearchContext;

public interface IContactSearchResultListItem {

    void onBindViewHolder(final RecyclerView.ViewHolder holder, int position,
                          @NonNull SearchContext searchContext);

    int getItemViewType();
}
