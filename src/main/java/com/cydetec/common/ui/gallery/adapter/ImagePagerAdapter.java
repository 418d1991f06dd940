/*
 * Supplies image pages to a ViewPager: each page inflates a preview layout and gives its path to a
 * per-position ImagePagerViewHolder, which loads the image. Holders sit in a list indexed by page
 * position. instantiateItem creates or reuses the holder in that slot, and destroyItem detaches it
 * and sets the slot back to null. Listeners, scale type, watermark and placeholder are stored
 * here. Holders read them when loading and again when the bitmap arrives, so a change reaches only
 * pages loaded after it. setPrimaryItem records the page currently shown.
 */
package com.cydetec.common.ui.gallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetec.common.ui.R;
import com.cydetec.common.ui.gallery.fragment.PhotoPreviewFragment;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mImagePaths;
    private List<ImagePagerViewHolder> mViewHolderList;
    private PhotoPreviewFragment.OnPictureSizeListener mPictureSizeListener;
    private PhotoViewAttacher.OnPhotoTapListener mOnClickListener;
    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    /**
     * -1 means no watermark, because the holder shows the watermark only for values greater than
     * zero.
     */
    private int mWaterMarkRes = -1;
    private Runnable mScaleAction;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_INSIDE;
    private Drawable mPlaceHolderDrawable;
    private View mCurrentView;

    public ImagePagerAdapter(Context context, List<String> imagePaths, PhotoViewAttacher.OnPhotoTapListener onClickListener, PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        this.mContext = context;
        this.mImagePaths = imagePaths;
        this.mOnClickListener = onClickListener;
        this.mOnViewTapListener = onViewTapListener;
        // The size is only a capacity hint: the list starts empty and instantiateItem pads it on
        // demand.
        this.mViewHolderList = new ArrayList<>(imagePaths.size());
    }

    @Deprecated
    public void setScaleAction(Runnable scaleAction) {
        this.mScaleAction = scaleAction;
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.mScaleType = scaleType;
    }

    public ImagePagerAdapter(Context context, List<String> imagePaths) {
        this(context, imagePaths, null, null);
    }

    @Override
    public int getCount() {
        return mImagePaths != null ? mImagePaths.size() : 0;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is the item view returned by instantiateItem, so the cast holds, and
        // getCurrentView hands this view out.
        this.mCurrentView = (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.common_ui_item_photo_preview, null);
        ImagePagerViewHolder viewHolder;
        // A new holder is built when the slot lies past the list or was cleared by destroyItem.
        // For example, with a list of size 2 and position 4, slots 2 to 4 are padded with null and
        // slot 4 is then set.
        if (position > mViewHolderList.size() - 1 || mViewHolderList.get(position) == null) {
            viewHolder = new ImagePagerViewHolder(mContext, itemView, this);
            // Keep holders indexed by page position
            while (mViewHolderList.size() <= position) {
                mViewHolderList.add(null);
            }
            mViewHolderList.set(position, viewHolder);
        } else {
            viewHolder = mViewHolderList.get(position);
        }
        // The image is loaded on every instantiation, including when an existing holder is reused.
        viewHolder.loadUrl(mImagePaths.get(position));
        // The two -1 values are MATCH_PARENT for width and height.
        container.addView(itemView, -1, -1);
        return itemView;
    }

    PhotoViewAttacher.OnPhotoTapListener getOnClickListener() {
        return mOnClickListener;
    }

    PhotoViewAttacher.OnViewTapListener getOnViewTapListener() {
        return mOnViewTapListener;
    }

    PhotoPreviewFragment.OnPictureSizeListener getPictureSizeListener() {
        return mPictureSizeListener;
    }

    Runnable getScaleAction() {
        return mScaleAction;
    }

    int getWaterMarkRes() {
        return mWaterMarkRes;
    }

    ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    Drawable getPlaceHolderDrawable() {
        return mPlaceHolderDrawable;
    }

    public void setPlaceHolderDrawable(Drawable placeHolderDrawable) {
        mPlaceHolderDrawable = placeHolderDrawable;
    }

    public void setPictureSizeListener(PhotoPreviewFragment.OnPictureSizeListener pictureSizeListener) {
        this.mPictureSizeListener = pictureSizeListener;
    }

    public void setWaterMarkRes(int waterMarkRes) {
        this.mWaterMarkRes = waterMarkRes;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // This relies on instantiateItem having already grown the list to cover this position.
        ImagePagerViewHolder viewHolder = mViewHolderList.get(position);
        if (viewHolder != null) {
            viewHolder.destory();
        }
        // Clearing the slot makes the next instantiateItem for this position build a fresh holder.
        mViewHolderList.set(position, null);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }
}
