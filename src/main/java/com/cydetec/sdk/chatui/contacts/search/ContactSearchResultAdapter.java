/*
 * Shows contact search results in a RecyclerView, where each result item reports its own view type
 * and binds its own view holder. The host supplies a ViewHolderCreator that builds a holder for a
 * view type, and a SearchContext that the adapter passes unchanged to every item when binding. New
 * results arrive through updateItemList, which either replaces the list or adds to its front or
 * back, and then redraws the whole list.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.contacts.search.listitem.IContactSearchResultListItem;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SearchContext mSearchContext;
    private final ViewHolderCreator mViewHolderCreator;
    private final List<IContactSearchResultListItem> mItemList = new ArrayList<>();

    /**
     * Must build a holder for every view type the items can report, since onBindViewHolder hands
     * that holder straight back to the item at that position.
     */
    public interface ViewHolderCreator {
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    }

    public ContactSearchResultAdapter(@NonNull SearchContext context,
                                      @NonNull ViewHolderCreator creator) {
        mSearchContext = context;
        mViewHolderCreator = creator;
    }

    /**
     * replaceOldData takes precedence over insertAtFront, and every path ends in
     * notifyDataSetChanged, so the whole list rebinds even when only a few items were added.
     */
    public void updateItemList(@NonNull List<IContactSearchResultListItem> items,
                               boolean replaceOldData,
                               boolean insertAtFront) {
        if (replaceOldData) {
            mItemList.clear();
            mItemList.addAll(items);
            notifyDataSetChanged();
            return;
        }

        if (insertAtFront) {
            mItemList.addAll(0, items);
        } else {
            mItemList.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position).getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mViewHolderCreator.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mItemList.get(position).onBindViewHolder(holder, position, mSearchContext);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }
}
