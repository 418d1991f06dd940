/*
 * Loads chat images into ImageViews through Glide. It adds three loads to those inherited from
 * ChatImageLoader: center-inside from a file, center-crop, and transformed and resized. Each
 * method first checks its source, and when there is none it sets the placeholder directly without
 * starting a Glide request. Otherwise it builds RequestOptions carrying the given placeholder and
 * error images and loads into the target view.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.net.ChatImageLoader;

import java.io.File;

/**
 * The chat UI's image loader: ChatImageLoader's loaders (loadCenterInside of a path or URL among
 * them) plus the forms below. These go through Glide's global instance, which ChatImageLoader.init
 * replaces with the configured one. A missing source shows the placeholder.
 */
public class CydetecImageLoader extends ChatImageLoader {

    public static void loadCenterInside(Context context, @Nullable File file, @DrawableRes int placeholderResId,
                                        @DrawableRes int errorResId, @NonNull ImageView target) {
        // A null file skips Glide entirely; the placeholder is set directly on the view.
        if (file == null) {
            target.setImageResource(placeholderResId);
            return;
        }
        // The placeholder shows while loading, and the error image shows if the load fails.
        Glide.with(context).load(file).apply(RequestOptions.centerInsideTransform()
                .placeholder(placeholderResId).error(errorResId)).into(target);
    }

    public static void loadCenterCrop(Context context, @Nullable String path, @DrawableRes int placeholderResId,
                                      @DrawableRes int errorResId, @NonNull ImageView target) {
        // Whatever StringUtil.isBlanks reports as blank never reaches Glide.
        if (StringUtil.isBlanks(path)) {
            target.setImageResource(placeholderResId);
            return;
        }
        Glide.with(context).load(path).apply(RequestOptions.centerCropTransform()
                .placeholder(placeholderResId).error(errorResId)).into(target);
    }

    /**
     * Loads with the given transformation (e.g. a circle crop), resized to the two dimension
     * resources.
     */
    public static void loadTransformResizeDimen(Context context, @Nullable String path,
                                                @NonNull Transformation<Bitmap> transformation,
                                                @DrawableRes int placeholderResId, @DrawableRes int errorResId,
                                                @NonNull ImageView target,
                                                @DimenRes int widthResId, @DimenRes int heightResId) {
        if (StringUtil.isBlanks(path)) {
            target.setImageResource(placeholderResId);
            return;
        }
        // The dimension resources are converted to pixels for the current density. Example: 40dp
        // at density 3 overrides the size to 120 by 120 pixels when both ids name that size.
        Resources res = context.getResources();
        // bitmapTransform applies only the given transformation, so no centre crop is added unless
        // the transformation itself does one.
        Glide.with(context).load(path).apply(RequestOptions.bitmapTransform(transformation)
                .placeholder(placeholderResId).error(errorResId)
                .override(res.getDimensionPixelSize(widthResId), res.getDimensionPixelSize(heightResId)))
                .into(target);
    }
}
