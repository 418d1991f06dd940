/*
 * Supplies the placeholder row of the subscription list: a static factory inflates the empty-state
 * layout into a bare holder, and the item reports view type 2 so an adapter can route that type to
 * this factory.
 */
package com.cydetec.sdk.chatui.contacts.subscription.listitem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;

public class SubscriptionEmptyItem implements ISubscriptionListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View emptyView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_item_subscription_empty, parent, false);
        return new OrgEmptyItemViewHolder(emptyView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object loadImageTag) {
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    private static class OrgEmptyItemViewHolder extends RecyclerView.ViewHolder {

        public OrgEmptyItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
