package com.cydetec.sdk.chatui.contacts.org.listitem;

import android.support.v7.widget.RecyclerView;

/**
 * A row of a contacts list adapter that shows one of a few fixed row kinds (org list,
 * subscription list).
 */
public interface IOrgListItem {

    /**
     * loadImageTag is the adapter's tag for image requests, the same for every row.
     */
    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object loadImageTag);

    /**
     * Must match the view type the adapter creates the holder for.
     */
    int getItemViewType();
}
