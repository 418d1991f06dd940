/*
 * Placeholder row shown while the org query is in flight. The adapter maps view type 0 to
 * onCreateViewHolder here, which inflates the shared loading layout. Binding does nothing because
 * the row carries no data.
 */
package com.cydetec.sdk.chatui.contacts.org.listitem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;

public class OrgLoadingItem implements IOrgListItem {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object loadImageTag) {
        // ignore
    }

    @Override
    public int getItemViewType() {
        // Must match case 0 in OrgListAdapter.onCreateViewHolder.
        return 0;
    }

    private static class OrgLoadingItemViewHolder extends RecyclerView.ViewHolder {

        public OrgLoadingItemViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Static for the same reason as the other rows: the adapter creates holders by type, before
     * any item instance is involved.
     */
    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View loadingView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chatui_view_loading, parent, false);
        return new OrgLoadingItemViewHolder(loadingView);
    }

}
