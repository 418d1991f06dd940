/*
 * Returns the drawable resource ids that chat cards and image messages use for defaults, failures
 * and loading. It also builds the spinner animation for the loading image.
 */
package com.cydetec.sdk.chatui.util;

import android.support.annotation.DrawableRes;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.cydetec.sdk.chatui.R;

/**
 * 聊天界面的常量 resId
 *
 */
public class UiConstant {


    @DrawableRes
    public static int getHouseDefaultImageLong() {
        return R.drawable.chatui_card_default_image_long;
    }

    @DrawableRes
    public static int getHouseDefaultImageSquare() {
        return R.drawable.chatui_card_default_image_square;
    }


    @DrawableRes
    public static int getImageDownloadFailPlaceholder() {
        return R.drawable.chatui_chat_broken_image;
    }


    @DrawableRes
    public static int getImageLoadingPlaceholder() {
        return R.drawable.chatui_chat_image_loading_placeholder;
    }

    @DrawableRes
    public static int getImageLoadingProgressImage() {
        return R.drawable.chatui_chat_img_loading_circle;
    }

    /**
     * Each call returns a new animation. It makes one full turn about the view's centre (pivot 0.5
     * of its own width and height) every 1500 ms and repeats forever.
     */
    public static Animation getImageLoadingAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        return rotate;
    }





}
