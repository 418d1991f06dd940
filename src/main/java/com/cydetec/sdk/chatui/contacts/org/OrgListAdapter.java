/*
 * Feeds a RecyclerView from one list of IOrgListItem rows, which can be placeholders or users. The
 * fragment calls showLoadingView before a query, then calls setItems or showEmptyView with the
 * result. Each row reports its own view type and binds its own holder. This adapter only maps
 * those type numbers to the matching static holder factory.
 */
package com.cydetec.sdk.chatui.contacts.org;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.contacts.org.listitem.IOrgListItem;
import com.cydetec.sdk.chatui.contacts.org.listitem.OrgEmptyItem;
import com.cydetec.sdk.chatui.contacts.org.listitem.OrgLoadingItem;
import com.cydetec.sdk.chatui.contacts.org.listitem.OrgUserListItem;

import java.util.ArrayList;
import java.util.List;

public class OrgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced in full on every update, followed by notifyDataSetChanged, so no finer change
     * events are ever sent.
     */
    private final List<IOrgListItem> mItems = new ArrayList<>();

    /**
     * Passed unchanged to every row's onBindViewHolder.
     */
    private final Object mImageLoadTag;

    public OrgListAdapter(@NonNull Object imageLoadTag) {
        mImageLoadTag = imageLoadTag;
    }

    /**
     * A null or empty list shows a single empty placeholder row rather than a blank list; for
     * example, setItems(emptyList) leaves getItemCount at 1.
     */
    public void setItems(@Nullable List<IOrgListItem> items) {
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
        mItems.add(new OrgLoadingItem());
        notifyDataSetChanged();
    }

    public void showEmptyView() {
        mItems.clear();
        mItems.add(new OrgEmptyItem());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // These numbers must match each item class's getItemViewType: 0 is OrgLoadingItem, 1 is
        // OrgUserListItem and 2 is OrgEmptyItem. Any other value is a programming error and throws
        // AssertionError.
        switch (viewType) {
            case 0:
                holder = OrgLoadingItem.onCreateViewHolder(parent);
                break;
            case 1:
                holder = OrgUserListItem.onCreateViewHolder(parent);
                break;
            case 2:
                holder = OrgEmptyItem.onCreateViewHolder(parent);
                break;
            default:
                throw new AssertionError("unknown view type = " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each row casts the holder to its own type, so this depends on the type mapping in
        // onCreateViewHolder.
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
