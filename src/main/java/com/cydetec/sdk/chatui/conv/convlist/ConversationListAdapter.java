/*
 * Adapts a list of IConvListItem rows to a RecyclerView and lets each row decide its own view
 * type, binding and recycling. The caller fills it through setDataList, showEmpty or showLoading,
 * and each of these swaps the whole list and redraws everything. getItemViewType picks the holder
 * that onCreateViewHolder builds. onBindViewHolder hands that holder to the row and remembers
 * which row received it, and onViewRecycled uses this record to call back the same row.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConvBaseItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListEmptyViewListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListLoadingViewListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListViewType;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the conversation list (also used by the folded list and the conversation search). It
 * shows exactly one of: a loading row, an empty row, or the given items. Rows are inflated with
 * the plugin context; clicks get the activity context.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mPluginContext;
    private final Activity mActivity;
    private final LayoutInflater mInflater;
    private final List<IConvListItem> mItems = new ArrayList<>();
    /**
     * The item each holder was last bound to, so recycling reaches that item even after the list
     * was replaced.
     */
    private final Map<RecyclerView.ViewHolder, IConvListItem> mBoundItems = new IdentityHashMap<>();
    /**
     * May stay null; it is handed unchanged to every row's bind.
     */
    @Nullable
    private SearchContext mSearchContext;

    public ConversationListAdapter(@NonNull Context pluginContext, Activity activity) {
        mPluginContext = pluginContext;
        mActivity = activity;
        // The inflater comes from the plugin context, so row layouts resolve their resources there
        // rather than in the activity.
        mInflater = LayoutInflater.from(pluginContext);
    }

    /**
     * The keyword of this context is highlighted in the rows' names.
     */
    public void setSearchContext(@Nullable SearchContext searchContext) {
        // Nothing is redrawn here; rows already on screen keep their old highlighting until they
        // are next bound.
        mSearchContext = searchContext;
    }

    /**
     * Replaces all rows. Null or an empty list leaves the list blank.
     */
    public void setDataList(@Nullable List<IConvListItem> dataList) {
        // The rows are copied into the adapter's own list, so later changes to dataList reach the
        // screen only when it is set again.
        mItems.clear();
        if (dataList != null) {
            mItems.addAll(dataList);
        }
        // A full redraw with no per-row change animation; every visible holder is rebound.
        notifyDataSetChanged();
    }

    public void showEmpty() {
        mItems.clear();
        // One placeholder row replaces any conversations; isEmpty still answers true, because its
        // type is not CONV_ITEM.
        mItems.add(new ConvListEmptyViewListItem());
        notifyDataSetChanged();
    }

    public void showLoading() {
        mItems.clear();
        mItems.add(new ConvListLoadingViewListItem());
        notifyDataSetChanged();
    }

    /**
     * True while no conversation row is shown (blank, loading or empty page).
     */
    public boolean isEmpty() {
        // Example: after showLoading the only row is the loading row, so the loop finds no
        // CONV_ITEM and returns true. One conversation anywhere in the list makes it false.
        for (IConvListItem item : mItems) {
            if (item.getItemViewType() == ConvListViewType.CONV_ITEM) {
                return false;
            }
        }
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ConvListViewType.CONV_ITEM:
                return ConvListConvBaseItem.onCreateViewHolder(mInflater, parent);
            case ConvListViewType.EMPTY_VIEW:
                return ConvListEmptyViewListItem.onCreateViewHolder(mInflater, parent);
            case ConvListViewType.LAODING_VIEW:
                return ConvListLoadingViewListItem.onCreateViewHolder(mInflater, parent);
            default:
                // Every row must report one of the three types handled here; a row reporting any
                // other type fails as soon as its holder is created.
                throw new AssertionError("unknown view type = " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IConvListItem item = mItems.get(position);
        // Recorded before the bind. A holder bound again without being recycled simply has its
        // entry replaced by the new row.
        mBoundItems.put(holder, item);
        item.onBindViewHolder(mActivity, mPluginContext, holder, position, mSearchContext);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Removing the entry keeps the map from holding rows after their holders are recycled; a
        // holder never bound here yields null, and no row is called.
        IConvListItem item = mBoundItems.remove(holder);
        if (item != null) {
            item.onViewRecycled(holder);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay within the three types that onCreateViewHolder creates.
        return mItems.get(position).getItemViewType();
    }
}
