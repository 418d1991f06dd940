/*
 * Implementers get the clicked row's view and its adapter position, not an item.
 */
package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.view.View;

/**
 * Click on a RecyclerView row, reported with the row's adapter position at click time.
 */
public interface OnViewHolderItemClickListener {
    void onItemClick(View view, int position);
}
