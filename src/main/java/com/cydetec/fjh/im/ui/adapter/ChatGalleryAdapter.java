/*
 * Feeds a ViewPager with image pages that wrap around: for more than one image the page count is
 * Integer.MAX_VALUE, and each position maps to an image by position modulo the array length.
 * instantiateItem builds a PhotoView per page with the tap and long-press listeners and starts a
 * load. setPrimaryItem loads the current page again with a callback wired to the adapter's
 * Callback, so the owner learns when the shown bitmap is ready or has failed. The last primary URL
 * is kept to avoid repeating that work.
 */
package com.cydetec.fjh.im.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.ui.view.photoview.PhotoView;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.fjh.im.R;
import com.cydetec.sdk.chatui.net.ChatImageLoader;

/**
 * 支持无限循环的图片浏览适配器
 *
 */
public class ChatGalleryAdapter extends PagerAdapter {

    private Context context;
    private String[] imagePaths;
    private PhotoViewAttacher.OnViewTapListener onClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * URL of the last page reported as primary; setPrimaryItem compares against it to skip
     * duplicate loads and notifications.
     */
    private String currentPrimaryUrl;

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public ChatGalleryAdapter(Context context, String[] imagePaths,
                              PhotoViewAttacher.OnViewTapListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.onClickListener = onClickListener;
        this.mOnLongClickListener = onLongClickListener;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (imagePaths != null && imagePaths.length > 0) {
            // A single image gives one page so it cannot be swiped around; zero or null images
            // give none. Example: with three images, position 7 shows index 1.
            count = imagePaths.length == 1 ? 1 : Integer.MAX_VALUE;
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        if (onClickListener != null) {
            photoView.setOnViewTapListener(onClickListener);
        }
        if (mOnLongClickListener != null) {
            photoView.setOnLongClickListener(mOnLongClickListener);
        }
        String mediaUrl = imagePaths[position % imagePaths.length];
        // This load only fills the page; its callback is empty, and reporting to the owner happens
        // in setPrimaryItem.
        ChatImageLoader.loadBitmap(mediaUrl, R.drawable.chatui_icon_gridview_picture_normal,
                R.drawable.chatui_icon_gridview_picture_normal, photoView, new ChatImageLoader.Callback() {
            @Override
            public void onSucceed() {
            }

            @Override
            public void onError() {
            }
        });
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        final PhotoView photoView = (PhotoView) object;
        String mediaUrl = imagePaths[position % imagePaths.length];
        if (!TextUtils.isEmpty(mediaUrl)) {
            // ViewPager may call this repeatedly for the same page; an unchanged URL returns here,
            // so onPrepareLoad and the load run once per new image.
            if (TextUtils.equals(currentPrimaryUrl, mediaUrl)) return;
            if (callback != null) {
                callback.onPrepareLoad();
            }

            currentPrimaryUrl = mediaUrl;
            ChatImageLoader.loadBitmap(mediaUrl, R.drawable.chatui_icon_gridview_picture_normal,
                    R.drawable.chatui_icon_gridview_picture_normal, photoView, new ChatImageLoader.Callback() {
                @Override
                public void onSucceed() {
                    if (callback != null) {
                        // The loaded bitmap is read back from the view's drawable; a drawable that
                        // is not a BitmapDrawable reports nothing.
                        Drawable drawable = photoView.getDrawable();
                        if (drawable != null && drawable instanceof BitmapDrawable) {
                            callback.onBitmapLoaded(((BitmapDrawable) drawable).getBitmap());
                        }
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onBitmapFailed();
                    }
                }
            });
        } else {
            // An empty URL shows the placeholder and reports failure without touching
            // currentPrimaryUrl.
            photoView.setImageResource(R.drawable.chatui_icon_gridview_picture_normal);
            if (callback != null) {
                callback.onBitmapFailed();
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // 当前loadimage的bitmap的回调
    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed();

        void onPrepareLoad();
    }
}
