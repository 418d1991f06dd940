/*
 * Binds one pager page: it finds the photo and watermark views and acts as a Picasso Target, so
 * the loaded bitmap is delivered back to it. loadUrl copies the adapter's current listeners and
 * scale type onto the PhotoView and starts the request. onBitmapLoaded then applies the scale type
 * chosen from the bitmap and the watermark. destory drops the adapter reference, and any bitmap
 * that arrives afterwards is ignored.
 */
package com.cydetec.common.ui.gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.common.ui.R;
import com.cydetec.common.ui.gallery.fragment.PhotoPreviewFragment;
import com.cydetec.common.ui.view.photoview.PhotoView;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImagePagerViewHolder implements Target {
    private Context mContext;
    private PhotoView mLoadImageView;
    private ImageView mWaterMarkView;
    private ImagePagerAdapter mAdapter;

    public ImagePagerViewHolder(Context context, View rootView, ImagePagerAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
        this.mLoadImageView = rootView.findViewById(R.id.pv_photo);
        mLoadImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.mWaterMarkView = rootView.findViewById(R.id.iv_watermark);
    }

    void loadUrl(String loadUrl) {
        PhotoPreviewFragment.OnPictureSizeListener pictureSizeListener = mAdapter.getPictureSizeListener();
        // When a size listener is set, the scale type is instead chosen from the bitmap in
        // onBitmapLoaded.
        if (pictureSizeListener == null) {
            mLoadImageView.setScaleType(mAdapter.getScaleType());
        }
        PhotoViewAttacher.OnViewTapListener onViewTapListener = mAdapter.getOnViewTapListener();
        if(onViewTapListener != null) {
            mLoadImageView.setOnViewTapListener(onViewTapListener);
        }

        Runnable scaleAction = mAdapter.getScaleAction();
        if (scaleAction != null) {
            mLoadImageView.setAction(scaleAction);
        }

        PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener = mAdapter.getOnClickListener();
        if(onPhotoTapListener != null) {
            mLoadImageView.setOnPhotoTapListener(onPhotoTapListener);
        }

        Drawable placeHolderDrawable = mAdapter.getPlaceHolderDrawable();
        if (placeHolderDrawable == null) {
            // This is the fallback when the adapter has no placeholder. It is also used as the
            // error image.
            placeHolderDrawable = mContext.getResources().getDrawable(R.drawable.common_ui_icon_gridview_picture_normal);
        }
        // The same drawable reaches the view through onPrepareLoad while loading and through
        // onBitmapFailed on error. The request is tagged with the context so requests sharing that
        // context can be paused or cancelled together.
        Picasso.with(mContext).load(loadUrl).placeholder(placeHolderDrawable).error(placeHolderDrawable).noFade().tag(mContext).into(this);
    }

    void destory() {
        this.mAdapter = null;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The page may already have been destroyed while loading
        if (mAdapter == null) {
            return;
        }
        PhotoPreviewFragment.OnPictureSizeListener pictureSizeListener = mAdapter.getPictureSizeListener();
        if (pictureSizeListener != null) {
            // The listener receives the decoded bitmap and returns the scale type to use for it.
            ImageView.ScaleType scaleType = pictureSizeListener.onLoadPicture(bitmap);
            mLoadImageView.setScaleType(scaleType);
        }

        int waterMarkRes = mAdapter.getWaterMarkRes();
        // The default of -1, or zero, hides the watermark view.
        if(waterMarkRes > 0) {
            mWaterMarkView.setVisibility(View.VISIBLE);
            mWaterMarkView.setImageResource(waterMarkRes);
        } else {
            mWaterMarkView.setVisibility(View.GONE);
        }
        mLoadImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        mLoadImageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        mLoadImageView.setImageDrawable(placeHolderDrawable);
    }
}
