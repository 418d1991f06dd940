/*
 * Provides contact helpers. One builds and launches a dial intent for a phone number. The others
 * sort lists of users, conversations or official accounts in place by their name field, using a
 * Collator for Simplified Chinese. Collections.sort is stable, so entries whose names compare
 * equal keep their original relative order.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * @description 联系人工具类
 */

public class ContactsUtil {
    /**
     * make dial intent
     *
     * @param phoneNumber phone number
     * @return null or dial intent
     */
    @Nullable
    public static Intent makeDialPhoneNumberIntent(@NonNull String phoneNumber) {
        Intent intent = null;
        // An empty number yields null instead of an intent. ACTION_DIAL only opens the dialer with
        // the number filled in, so it does not place the call.
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
        }
        return intent;
    }


    /**
     * dial phone number
     *
     * @param activity    activity
     * @param phoneNumber phone number
     * @return dial result
     */
    public static boolean dialPhoneNumber(@NonNull Activity activity, @NonNull String phoneNumber) {
        // Returns false when the number is empty, and also when startActivity throws
        // ActivityNotFoundException because no app handles dialing. True only after the activity
        // was launched.
        boolean result = false;
        Intent intent = makeDialPhoneNumberIntent(phoneNumber);
        if (intent != null) {
            try {
                activity.startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 用户按中文名拼音排序
     */
    public static void sortUserNameByPinYin(List<ShortUserInfo> data) {
        // A null list or one with fewer than two entries has nothing to reorder, so it returns
        // without creating a Collator.
        if (data == null || data.size() < 2) {
            return;
        }
        // A new Collator is created on each call, so no collator state is shared between callers
        // or threads.
        final Collator collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        Collections.sort(data, new Comparator<ShortUserInfo>() {
            @Override
            public int compare(ShortUserInfo lhs, ShortUserInfo rhs) {
                return collator.compare(lhs.name, rhs.name);
            }
        });
    }

    /**
     * 会话按中文名拼音排序
     */
    public static void sortConvNameByPinYin(List<ConvBean> data) {
        if (data == null || data.size() < 2) {
            return;
        }
        // Same ordering rule as for users, applied to each conversation's name.
        final Collator collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        Collections.sort(data, new Comparator<ConvBean>() {
            @Override
            public int compare(ConvBean lhs, ConvBean rhs) {
                return collator.compare(lhs.name, rhs.name);
            }
        });
    }

    /**
     * 公众号按中文名拼音排序
     */
    public static void sortOfficialAccountByPinYin(List<AccountDetailInfo> data) {
        if (data == null || data.size() < 2) {
            return;
        }
        // Same ordering rule, applied to official account names.
        final Collator collator = Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
        Collections.sort(data, new Comparator<AccountDetailInfo>() {
            @Override
            public int compare(AccountDetailInfo lhs, AccountDetailInfo rhs) {
                return collator.compare(lhs.name, rhs.name);
            }
        });
    }
}
