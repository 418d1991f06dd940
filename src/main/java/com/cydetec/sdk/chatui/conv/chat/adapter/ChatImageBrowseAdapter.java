/*
 * Pages a fixed list of images through ChatGalleryAdapter, which gets the list as an array.
 * getCount reports exactly the list's size, so page positions run from 0 to size minus 1, and an
 * empty list gives no pages.
 */
package com.cydetec.sdk.chatui.conv.chat.adapter;

import android.content.Context;
import android.view.View;

import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.fjh.im.ui.adapter.ChatGalleryAdapter;

import java.util.List;

/**
 * Zoomable pages over a list of image paths or URLs. It is the app's ChatGalleryAdapter without
 * its endless looping: there is one page per image, so a page position is the image's index in
 * the list, as the chat image browser and the gallery preview use it.
 */
public class ChatImageBrowseAdapter extends ChatGalleryAdapter {

    /**
     * Size taken once at construction, so later changes to the caller's list add no pages and do
     * not reach the copied array.
     */
    private final int mCount;

    public ChatImageBrowseAdapter(Context context, List<String> images,
                                  PhotoViewAttacher.OnViewTapListener onViewTapListener,
                                  View.OnLongClickListener onLongClickListener) {
        super(context, images.toArray(new String[0]), onViewTapListener, onLongClickListener);
        mCount = images.size();
    }

    public ChatImageBrowseAdapter(Context context, List<String> images,
                                  PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        this(context, images, onViewTapListener, null);
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
