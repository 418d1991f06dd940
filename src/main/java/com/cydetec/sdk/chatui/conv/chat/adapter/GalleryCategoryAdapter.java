/*
 * Shows the gallery folders in a RecyclerView. call replaces the whole list, and updateItem
 * redraws just the folders whose check mark changed. Each row loads the folder's cover, name,
 * image count and mark, and reports taps with the folder at the row's current position. What is
 * checked comes from each FolderEntity's own flag, so the caller must set the flags before calling
 * updateItem.
 */
package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.FolderEntity;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * List of gallery folders: cover, name, image count, and a mark on the checked folder.
 * Subscribing it to an Observable of a folder list shows that list.
 */
public class GalleryCategoryAdapter extends RecyclerView.Adapter<GalleryCategoryAdapter.ViewHolder>
        implements Action1<List<FolderEntity>> {

    private final Context mContext;
    /**
     * Own copy of the shown folders, filled only by call.
     */
    private final List<FolderEntity> mFolders = new ArrayList<>();
    private OnItemClickListener<FolderEntity> mOnItemClickListener;

    public GalleryCategoryAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<FolderEntity> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void call(List<FolderEntity> folders) {
        // Clearing before adding makes a null emission show an empty list.
        mFolders.clear();
        if (folders != null) {
            mFolders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws the previously and the newly checked folder.
     */
    public void updateItem(FolderEntity oldFolder, FolderEntity newFolder) {
        // Both folders are redrawn because one click moves the mark. For example, moving it from
        // index 0 to index 3 redraws rows 0 and 3 only. The same folder passed twice is redrawn
        // twice.
        notifyFolderChanged(oldFolder);
        notifyFolderChanged(newFolder);
    }

    private void notifyFolderChanged(FolderEntity folder) {
        // Looked up with FolderEntity.equals. A folder not in the list gives -1 and is skipped.
        int index = mFolders.indexOf(folder);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_item_gallery_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        FolderEntity folder = mFolders.get(position);
        CydetecImageLoader.loadCenterCrop(mContext, folder.getThumbPath(),
                R.drawable.chatui_icon_gridview_picture_normal, R.drawable.chatui_icon_gridview_picture_normal,
                holder.mCover);
        holder.mName.setText(folder.getFolderName());
        // String.valueOf turns the count into text, because an int handed straight to setText
        // would be taken as a string resource id.
        holder.mCount.setText(String.valueOf(folder.getImageCount()));
        // INVISIBLE rather than GONE keeps the mark's space, so rows do not shift when the check
        // moves.
        holder.mSelector.setVisibility(folder.isChecked() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Position is read at click time. NO_POSITION, returned while the row is being
                // removed or the list reset, drops the click.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(pos, mFolders.get(pos), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mCover;
        final TextView mName;
        final TextView mCount;
        final ImageView mSelector;

        ViewHolder(View itemView) {
            super(itemView);
            mCover = ViewHelper.findView(itemView, R.id.iv_category_cover);
            mName = ViewHelper.findView(itemView, R.id.tv_category_name);
            mCount = ViewHelper.findView(itemView, R.id.tv_category_pic_num);
            mSelector = ViewHelper.findView(itemView, R.id.iv_category_selector);
        }
    }
}
