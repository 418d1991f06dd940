/*
 * Supplies the loading-indicator row of the subscription list: a static factory inflates the
 * shared loading layout into an empty holder, and the item reports view type 0, distinct from the
 * normal (1) and empty (2) rows.
 */
package com.cydetec.sdk.chatui.contacts.subscription.listitem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;

public class SubscriptionLoadingItem implements ISubscriptionListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_view_loading, parent,
                false);
        return new OrgLoadingItemViewHolder(loadingView);
    }

    /**
     * No data to bind; the indicator layout is shown as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object loadImageTag) {
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    private static class OrgLoadingItemViewHolder extends RecyclerView.ViewHolder {

        public OrgLoadingItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
