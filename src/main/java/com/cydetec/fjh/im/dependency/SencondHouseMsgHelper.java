/*
 * Binds a SecondHandHouseCardBean onto a card whose views are found once per convertView by the
 * holder. setupView is static and reads a static listener, so the listener must be set before
 * binding, and each bind captures whichever listener is current at that moment. The type label is
 * outside the holder and is passed in separately, so the caller owns and locates it.
 */
package com.cydetec.fjh.im.dependency;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.fjh.im.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.HouseUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

/**
 * The app's second-hand house card (view_house_card_content): filled like the chat UI's card
 * (SecondHandHouseMsgHelper.setupView: title, description, price, picture, type label), plus a
 * "view on the web" entry (tv_homelink_look) that goes to the card click listener. The app's card
 * layout has its own ids, so it has its own holder.
 */
public class SencondHouseMsgHelper {

    public interface SecondHosueCardClickListener {
        /**
         * hasSeenLayout receives the clicked web-entry view itself, not the whole card.
         */
        void viewByHomelinkWeb(View hasSeenLayout, SecondHandHouseCardBean houseCardBean);
    }

    /**
     * Static, so it outlives whichever handler set it. Setting null hides the web entry on cards
     * bound afterwards, while cards already bound keep the listener they captured.
     */
    @Nullable
    private static SecondHosueCardClickListener sCardClickListener;

    /**
     * Sets the listener that the next setupView calls wire to their card.
     */
    public static void setCardClickListener(@Nullable SecondHosueCardClickListener listener) {
        sCardClickListener = listener;
    }

    /**
     * Fills the card and wires its web entry to the listener set last, so each card keeps the
     * listener of the handler that bound it. Without a card bean the card is cleared, and the type
     * label and the web entry are hidden.
     */
    public static void setupView(@NonNull Context context, @NonNull ViewHolder viewHolder, @NonNull TextView msgTypeTextView,
                                 @Nullable final SecondHandHouseCardBean cardBean) {
        // One placeholder serves three uses: the empty-card image, and both the loading and the
        // error image of the picture request.
        final int defaultImageResId = UiConstant.getHouseDefaultImageLong();
        if (cardBean == null) {
            viewHolder.mTitleTextView.setText("");
            viewHolder.mDescriptionTextView.setText("");
            viewHolder.mPriceTextView.setText("");
            viewHolder.mHouseImageView.setImageResource(defaultImageResId);
            msgTypeTextView.setVisibility(View.GONE);
            viewHolder.mWebLookView.setVisibility(View.GONE);
            // Clearing the listener matters because holders are recycled; otherwise a click on
            // this cleared card would still fire with the previous bean.
            viewHolder.mWebLookView.setOnClickListener(null);
            return;
        }
        viewHolder.mTitleTextView.setText(cardBean.houseName);
        viewHolder.mDescriptionTextView.setText(HouseUtil.getSecondHandHouseDescription(context, cardBean));
        viewHolder.mPriceTextView.setText(HouseUtil.getHousePriceDisplayString(context, cardBean.houseType,
                cardBean.price, cardBean.price_text));
        CydetecImageLoader.loadCenterCrop(context, cardBean.houseImgUrl, defaultImageResId, defaultImageResId,
                viewHolder.mHouseImageView);
        // Only houseType 1 gets the second-hand label. Every other value, including unexpected
        // ones, gets the rent label.
        msgTypeTextView.setText(cardBean.houseType == 1 ? R.string.chatui_chat_card_type_second_hand_house
                : R.string.chatui_chat_card_type_rent);
        msgTypeTextView.setVisibility(View.VISIBLE);

        // Copied into a final local so the click handler keeps this bind's listener even if
        // setCardClickListener is called later.
        final SecondHosueCardClickListener listener = sCardClickListener;
        viewHolder.mWebLookView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        // A new handler is made on each bind and captures this cardBean, so a recycled holder
        // always reports the bean it shows now.
        viewHolder.mWebLookView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed and the listener is
                // not called.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                listener.viewByHomelinkWeb(v, cardBean);
            }
        });
    }

    /**
     * Finds the five views once per convertView, so later binds do no view searches. The inflated
     * layout must contain all five ids.
     */
    public static class ViewHolder {
        final ImageView mHouseImageView;
        final TextView mTitleTextView;
        final TextView mDescriptionTextView;
        final TextView mPriceTextView;
        final View mWebLookView;

        public ViewHolder(@NonNull View convertView) {
            mHouseImageView = ViewHelper.findView(convertView, R.id.iv_house_img);
            mTitleTextView = ViewHelper.findView(convertView, R.id.tv_house_title);
            mDescriptionTextView = ViewHelper.findView(convertView, R.id.tv_house_info);
            mPriceTextView = ViewHelper.findView(convertView, R.id.tv_house_price);
            mWebLookView = ViewHelper.findView(convertView, R.id.tv_homelink_look);
        }
    }
}
