/*
 * Drives a RecyclerView from a flat list of item objects, each of which supplies its own view
 * type, binding and recycling logic. The fragment passes a complete new list to updateDataList,
 * which replaces the contents and redraws everything. onCreateViewHolder maps the numeric view
 * type to the matching item class's static holder factory. Binding and recycling are then handed
 * back to the item at that position, so each item's reported type must match the holder it
 * expects.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailEmptyItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailGroupMemberItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailSettingsItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvMoreMembersSearchItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.IGroupConvDetailListItem;

import java.util.ArrayList;
import java.util.List;

public class GroupConvDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * The adapter's own list of the caller's items. updateDataList copies the references in, so
     * later changes to the caller's list don't affect the adapter.
     */
    private final List<IGroupConvDetailListItem> mDataList = new ArrayList<>();

    public GroupConvDetailAdapter(@NonNull Context context) {
        mContext = context;
    }

    public void updateDataList(@NonNull List<IGroupConvDetailListItem> list) {
        mDataList.clear();
        mDataList.addAll(list);
        // There is no diffing, so every position is treated as changed after each update.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // view types: 0 member, 1 settings, 2 empty, 3 more members search
        switch (viewType) {
            case 0: {
                holder = GroupConvDetailGroupMemberItem.onCreateViewHolder(parent);
                break;
            }
            case 1: {
                holder = GroupConvDetailSettingsItem.onCreateViewHolder(parent);
                break;
            }
            case 2: {
                holder = GroupConvDetailEmptyItem.onCreateViewHolder(parent);
                break;
            }
            case 3: {
                holder = GroupConvMoreMembersSearchItem.onCreateViewHolder(parent);
                break;
            }
            default:
                // Any type outside 0–3 means an item reported a type this adapter cannot build,
                // and creation fails immediately.
                throw new AssertionError("unknown viewType = " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mDataList.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A holder being recycled may no longer map to a position, for example after
        // updateDataList. In that case the item hook is skipped, because NO_POSITION would index
        // outside the list.
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            mDataList.get(pos).onViewRecycled(holder);
        }
    }
}
