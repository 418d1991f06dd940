/*
 * Feeds the subscription RecyclerView from one list that holds either real subscription rows or a
 * single loading or empty placeholder. Each mutator clears the list before filling it and then
 * calls notifyDataSetChanged, so placeholders and data never appear together. Items report their
 * own view type and bind themselves; the adapter only maps types 0, 1 and 2 to the loading, normal
 * and empty holders and passes every item the shared image load tag.
 */
package com.cydetec.sdk.chatui.contacts.subscription;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.ISubscriptionListItem;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.SubscriptionEmptyItem;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.SubscriptionLoadingItem;
import com.cydetec.sdk.chatui.contacts.subscription.listitem.SubscriptionNormalListItem;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Contents are replaced wholesale; items from setItems are copied into this list, so later
     * changes to the caller's list are not seen.
     */
    private final List<ISubscriptionListItem> mItems = new ArrayList<>();
    private final Object mImageLoadTag;

    public SubscriptionListAdapter(@NonNull Object imageLoadTag) {
        mImageLoadTag = imageLoadTag;
    }

    /**
     * A null or empty list becomes the empty placeholder, so a fetch that returns zero accounts
     * shows the empty view rather than a blank list.
     */
    public void setItems(@Nullable List<ISubscriptionListItem> items) {
        if (CollectionUtil.isEmpty(items)) {
            showEmptyView();
        } else {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void showLoadingView() {
        mItems.clear();
        mItems.add(new SubscriptionLoadingItem());
        notifyDataSetChanged();
    }

    public void showEmptyView() {
        mItems.clear();
        mItems.add(new SubscriptionEmptyItem());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                viewHolder = SubscriptionLoadingItem.onCreateViewHolder(parent);
                break;
            case 1:
                viewHolder = SubscriptionNormalListItem.onCreateViewHolder(parent);
                break;
            case 2:
                viewHolder = SubscriptionEmptyItem.onCreateViewHolder(parent);
                break;
            default:
                // Any type outside 0 to 2 means an item reported a type with no holder here, so
                // creation fails at once instead of showing a wrong row.
                throw new AssertionError("unknown view type = " + viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mItems.get(position).onBindViewHolder(holder, mImageLoadTag);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemViewType();
    }

}
