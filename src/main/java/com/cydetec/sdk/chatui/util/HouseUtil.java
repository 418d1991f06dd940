/*
 * Formats house and community card data into display strings from string resources. Prices are
 * picked by house type: the second-hand path uses larger units from 10,000 and up, the rent path
 * above 10,000, and unknown types fall back to caller text. Description helpers pass bean fields
 * straight into format strings.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.msg.CommunityCardBean;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;

import java.text.DecimalFormat;

/**
 * 房源相关复用工具类
 */
public class HouseUtil {

    private static final String TAG = "HouseUtil";

    /**
     * Divisors for scaling raw prices into larger units and for rounding to one or two decimals.
     */
    private static final int THOUSAND = 1000;
    private static final int TEN_THOUSAND = 10000;
    private static final int HUNDRED = 100;
    private static final int TEN = 10;

    // 获取房源的价格文案:整租、合租、二手房的价格
    public static String getHousePriceDisplayString(@NonNull Context context, int houseType, double houseTotalPrice, String customPriceText) {
        // The caller's text is the starting value, but types 1 to 3 overwrite it, so it only
        // counts for other types.
        String housePrice = customPriceText;
        switch (houseType) {
            case 1:
                housePrice = getSecondHandHouseDisplayString(context, houseTotalPrice);
                break;
            case 2:
            case 3:
                housePrice = getRentHousePrice(context, houseTotalPrice);
                break;
            default:
                // A non-empty custom text wins for unknown types and skips the error log.
                if (!TextUtils.isEmpty(housePrice)) {
                    break;
                }
                String log = "unknown house type = " + houseType;
                Logg.e(TAG, log);
                // In debug builds an unknown type with no custom text is also shown as a toast.
                if (ChatUiSdk.getChatUiDependency().isDebug()) {
                    com.cydetec.common.ui.utils.ToastUtil.toast(context, log);
                }
                // Last resort is the raw double, for example 3500.0 printed as "3500.0".
                housePrice = String.valueOf(houseTotalPrice);
        }
        return housePrice;
    }

    // 生成二手房的描述信息：房屋户型、面积、朝向
    public static String getSecondHandHouseDescription(Context context, SecondHandHouseCardBean bean) {
        // Area is rounded to a whole number and orientation trimmed before formatting.
        return context.getString(R.string.chatui_chat_msg_house_card_house_description,
                bean.houseBedroomCount, bean.houseHallCount, Math.round(bean.area), StringUtil.trim(bean.orientation));
    }

    // 生成楼盘的描述信息：区域、商圈
    public static String getCommunityDescription(Context context, CommunityCardBean cardBean) {
        return context.getString(R.string.chatui_chat_msg_community_card_community_description, cardBean.districtName, cardBean.bizCircleName);
    }

    // 生成楼盘的价格信息：在售数量
    public static String getCommunityPrice(Context context, CommunityCardBean cardBean) {
        return context.getString(R.string.chatui_chat_msg_community_card_community_price, cardBean.onSaleCount);
    }

    // 二手房价格
    private static String getSecondHandHouseDisplayString(@NonNull Context context, double totalPrice) {
        String housePrice;
        // From 10,000 up the price is scaled down; below it the rounded value gets the plain unit.
        if (totalPrice >= TEN_THOUSAND) {
            // Scales to units of 10,000 with one decimal: 2,345,678 / 1000 = 2345.678, rounded
            // 2346, / 10 = 234.6.
            double sellPrice = (Math.round(totalPrice / THOUSAND)) / (double) TEN; // 保留 1 位小数
            // Above 10,000 of those units the big unit is used instead.
            if (sellPrice > TEN_THOUSAND) {
                // 单位是亿元
                DecimalFormat sellPriceFormat = new DecimalFormat(".##");
                // Scales by another 10,000 with two decimals: 12,345.7 / 100 = 123.457, rounded
                // 123, / 100 = 1.23, and ".##" drops trailing zeros.
                double bigPrice = (double) Math.round(sellPrice / HUNDRED) / (double) HUNDRED; // 保留两位小数
                housePrice = sellPriceFormat.format(bigPrice)
                        + context.getString(R.string.chatui_unit_sell_price_big);
            } else {
                // 单位是万元
                housePrice = Math.round(sellPrice) + context.getString(R.string.chatui_unit_sell_price);
            }
        } else {
            // 单位是元
            housePrice = Math.round(totalPrice) + context.getString(R.string.chatui_unit_price);
        }
        return housePrice;
    }

    // 租房价格
    private static String getRentHousePrice(@NonNull Context context, double rentPrice) {
        String housePrice;
        // Exactly 10,000 stays in the plain monthly unit; only larger rents are scaled.
        if (rentPrice > TEN_THOUSAND) {
            // Two-decimal value in units of 10,000: 12,345 / 10,000 × 100 = 123.45, rounded 123,
            // giving 1.23.
            double temp = Math.round(rentPrice / TEN_THOUSAND * HUNDRED) / (double) HUNDRED;
            // Whole results lose the ".0" that double concatenation would add, so 20,000 shows as
            // "2" and 25,000 as "2.5".
            if (temp - (int) temp == 0) {
                housePrice = (int) temp + context.getString(R.string.chatui_unit_rent_price_big);
            } else {
                // 单位是万元/月
                housePrice = temp + context.getString(R.string.chatui_unit_rent_price_big);
            }
        } else {
            // 单位是元/月
            housePrice = Math.round(rentPrice) + context.getString(R.string.chatui_unit_rent_price);
        }
        return housePrice;
    }
}
