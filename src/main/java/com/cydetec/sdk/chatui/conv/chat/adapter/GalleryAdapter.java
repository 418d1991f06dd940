/*
 * Shows one folder's images in a RecyclerView grid. call replaces the whole list and redraws it,
 * and updateItem swaps in one changed item. Each bound row loads its picture, shows its pick mark
 * and reports taps through the listener, with the item at the row's current position. The adapter
 * owns its own list, copied from what call receives, so only these two methods change what is
 * shown.
 */
package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Grid of the images of one gallery folder, each with its pick mark. Subscribing it to an
 * Observable of an image list shows that list (null shows nothing).
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>
        implements Action1<List<ImageItem>> {

    private final Context mContext;
    /**
     * Own copy of the shown images, filled only by call and changed in place by updateItem.
     */
    private final List<ImageItem> mItems = new ArrayList<>();
    private OnItemClickListener<ImageItem> mOnItemClickListener;

    public GalleryAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<ImageItem> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void call(List<ImageItem> images) {
        // Clearing first makes an empty or null emission empty the grid instead of keeping the old
        // images.
        mItems.clear();
        if (images != null) {
            mItems.addAll(images);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws the shown image equal to this one. The given instance takes its place, so its pick
     * state is what the grid shows.
     */
    public void updateItem(ImageItem item) {
        // Found with ImageItem.equals, so an equal but distinct instance matches. An item that is
        // not shown gives -1, and nothing is redrawn.
        int index = mItems.indexOf(item);
        if (index >= 0) {
            mItems.set(index, item);
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ImageItem item = mItems.get(position);
        CydetecImageLoader.loadCenterCrop(mContext, item.getImagePath(),
                R.drawable.chatui_icon_gridview_picture_normal, R.drawable.chatui_icon_gridview_picture_normal,
                holder.mPicture);
        // Set on every bind, in both states, so a row bound again never keeps the mark of its
        // previous image.
        holder.mSelectBox.setImageResource(item.isSelected()
                ? R.drawable.chatui_icon_chat_album_selected : R.drawable.chatui_icon_chat_album_unselected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Read at click time rather than captured from position, so rows moved by later
                // changes still report the right image. NO_POSITION, returned while the row is
                // being removed or the data reset, drops the click.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(pos, mItems.get(pos), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mPicture;
        final ImageView mSelectBox;

        ViewHolder(View itemView) {
            super(itemView);
            mPicture = ViewHelper.findView(itemView, R.id.iv_pic);
            mSelectBox = ViewHelper.findView(itemView, R.id.iv_selectbox);
        }
    }
}
