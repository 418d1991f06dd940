/*
 * Placeholder row shown when there are no users to list or the query failed. The adapter maps view
 * type 2 to onCreateViewHolder here, which inflates a static layout. Binding does nothing because
 * the row has no data.
 */
package com.cydetec.sdk.chatui.contacts.org.listitem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;

public class OrgEmptyItem implements IOrgListItem {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object loadImageTag) {
        // ignore
    }

    @Override
    public int getItemViewType() {
        // Must match case 2 in OrgListAdapter.onCreateViewHolder.
        return 2;
    }

    private static class OrgEmptyItemViewHolder extends RecyclerView.ViewHolder {

        public OrgEmptyItemViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Called by the adapter through the view-type switch, not per item, so it must be static.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chatui_item_org_empty, parent, false);
        return new OrgEmptyItemViewHolder(emptyView);
    }

}
