/*
 * Fills a house-card chat item from a SecondHandHouseCardBean. The ViewHolder looks up the image,
 * title, description and price-tag views once, either under a row view or in an activity, and the
 * static setup methods write into them. setupDaikanView and setupView follow the same path. When
 * the bean is null they clear the card and hide the type label; otherwise they delegate to
 * setupHouseCardView and show the label. They differ only in how the label text is chosen, and
 * RushiViewHolder adds one logo view on top of the same four.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.HouseUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

public class SecondHandHouseMsgHelper {


    /**
     * Always labels the card with the chatui_chat_card_type_second_hand_house_rushi string,
     * whatever houseType holds. The null branch resets every field, so a recycled row keeps no
     * text or image from an earlier bean.
     */
    public static void setupDaikanView(@NonNull Context context, @NonNull ViewHolder viewHolder,
            @NonNull TextView mTVMsgType, @Nullable SecondHandHouseCardBean msgContent) {
        final int defaultImageResId = UiConstant.getHouseDefaultImageLong();
        if (msgContent == null) {
            viewHolder.mTitleTextView.setText("");
            viewHolder.mDescriptionTextView.setText("");
            viewHolder.mPriceTagTextView.setText("");
            viewHolder.mHouseImageView.setImageResource(defaultImageResId);
            mTVMsgType.setVisibility(View.GONE);
        } else {
            SecondHandHouseMsgHelper.setupHouseCardView(context, viewHolder, msgContent, defaultImageResId);
            mTVMsgType.setText(R.string.chatui_chat_card_type_second_hand_house_rushi);
            mTVMsgType.setVisibility(View.VISIBLE);
        }
    }

    public static void setupView(@NonNull Context context, @NonNull ViewHolder viewHolder, @NonNull TextView mTVMsgType, @Nullable SecondHandHouseCardBean msgContent) {
        final int defaultImageResId = UiConstant.getHouseDefaultImageLong();
        if (msgContent == null) {
            viewHolder.mTitleTextView.setText("");
            viewHolder.mDescriptionTextView.setText("");
            viewHolder.mPriceTagTextView.setText("");
            viewHolder.mHouseImageView.setImageResource(defaultImageResId);

            mTVMsgType.setVisibility(View.GONE);
        } else {
            SecondHandHouseMsgHelper.setupHouseCardView(context, viewHolder, msgContent, defaultImageResId);
            // A houseType of exactly 1 picks the second-hand-house label. Every other value,
            // including 0 or an unknown code, falls back to the rent label.
            mTVMsgType.setText(msgContent.houseType == 1 ? R.string.chatui_chat_card_type_second_hand_house
                    : R.string.chatui_chat_card_type_rent);
            mTVMsgType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the bean into the holder's four views, with description and price text built by
     * HouseUtil from the bean. defaultImageResId is passed to the loader as both the placeholder
     * and the error image.
     */
    public static void setupHouseCardView(@NonNull Context context, @NonNull ViewHolder viewHolder,
            @NonNull SecondHandHouseCardBean bean, @DrawableRes int defaultImageResId) {
        viewHolder.mTitleTextView.setText(bean.houseName);

        final String housePricePerUnitString = HouseUtil.getSecondHandHouseDescription(context, bean);
        viewHolder.mDescriptionTextView.setText(housePricePerUnitString);

        // HouseUtil receives the type together with both the numeric price and price_text, so how
        // those combine into the tag is decided there.
        final String priceTag = HouseUtil.getHousePriceDisplayString(context, bean.houseType, bean.price,
                bean.price_text);
        viewHolder.mPriceTagTextView.setText(priceTag);


        CydetecImageLoader.loadCenterCrop(context, bean.houseImgUrl, defaultImageResId,
                defaultImageResId, viewHolder.mHouseImageView);
    }

    /**
     * Resolves the card views once so binding never searches the view tree again. The fields are
     * final and package-private, so only code in this package writes to them.
     */
    public static class ViewHolder {

        final ImageView mHouseImageView;
        final TextView mTitleTextView;
        final TextView mDescriptionTextView;
        final TextView mPriceTagTextView;

        public ViewHolder(@NonNull View convertView) {
            mHouseImageView = ViewHelper.findView(convertView, R.id.iv_second_hand_house_image);
            mTitleTextView = ViewHelper.findView(convertView, R.id.tv_house_source_title);
            mDescriptionTextView = ViewHelper.findView(convertView, R.id.tv_house_source_description);
            mPriceTagTextView = ViewHelper.findView(convertView, R.id.tv_house_source_price_tag);
        }

        public ViewHolder(@NonNull Activity activity) {
            mHouseImageView = ViewHelper.findView(activity , R.id.iv_second_hand_house_image);
            mTitleTextView = ViewHelper.findView(activity, R.id.tv_house_source_title);
            mDescriptionTextView = ViewHelper.findView(activity, R.id.tv_house_source_description);
            mPriceTagTextView = ViewHelper.findView(activity, R.id.tv_house_source_price_tag);
        }
    }

    /**
     * Adds the logo view on top of the base four. None of the setup methods in this class read or
     * write it.
     */
    public static class RushiViewHolder extends ViewHolder {

        final ImageView mRushiLogoImageView;

        public RushiViewHolder(@NonNull View convertView) {
            super(convertView);
            mRushiLogoImageView = ViewHelper.findView(convertView, R.id.iv_second_hand_house_rushi_logo);
        }

        public RushiViewHolder(@NonNull Activity activity) {
            super(activity);
            mRushiLogoImageView = ViewHelper.findView(activity, R.id.iv_second_hand_house_rushi_logo);
        }
    }
}
