/*
 * Describes one entry of the extra-function grid: an icon URL, a label, a function type, a
 * business type and an optional url. The business type decides the tap path in
 * ChatFunctionAdapter, and the function type names the action. The three build methods make the
 * built-in entries with labels from string resources and a null url.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChatFunctionItem {
    /**
     * Values 1 to 11 must stay distinct, and the FUNCTION_TYPE IntDef below must list each one for
     * lint to accept it.
     */
    public static final int FUNCTION_TYPE_SEND_IMAGE = 1;
    public static final int FUNCTION_TYPE_TAKE_PICTURE = 2;
    public static final int FUNCTION_TYPE_SCAN = 3; //二维码
    public static final int FUNCTION_TYPE_HOUSE_SOURCE = 4; //房源推荐
    public static final int FUNCTION_TYPE_NEW_HOUSE = 5; //新房推荐
    public static final int FUNCTION_TYPE_RENT = 6; //租房
    public static final int FUNCTION_TYPE_FREQUENT_PHRASE = 7; //常用语
    public static final int FUNCTION_TYPE_RECONSIGNMENT = 8; //委托
    public static final int FUNCTION_TYPE_COMMON_WEB = 9; //H5
    public static final int FUNCTION_TYPE_VR_WEB = 10; //VR
    public static final int FUNCTION_TYPE_SCHEME = 11; //scheme

    /**
     * ChatFunctionAdapter tests only for BUSINESS_TYPE_IMSDK, so any other value, not just 2,
     * takes the other path.
     */
    public static final int BUSINESS_TYPE_IMSDK = 1;    //imsdk功能
    public static final int BUSINESS_TYPE_OTHER = 2;    //业务方范围或其他配置方式

    /**
     * These icon URLs are loaded remotely by the adapter, with a local error drawable as fallback.
     */
    public static final String ICON_SEND_IMAGE_FUNC = "http://img.cdn.example/im-public/photo.png";
    public static final String ICON_TAKE_PICTURE = "http://img.cdn.example/im-public/camera.png";
    public static final String ICON_SCAN = "http://img.cdn.example/im-public/scan.png";

    @FUNCTION_TYPE
    public int funcType;
    @BUSINESS_TYPE
    public int businessType;    //1-imsdk功能 2-业务方范围或其他配置方式
    public String icon;
    public String text;
    public String url;

    public static ChatFunctionItem buildSendImageFunc(@NonNull Context context) {
        return new ChatFunctionItem(ICON_SEND_IMAGE_FUNC, context.getString(R.string.chatui_function_send_photo),
                FUNCTION_TYPE_SEND_IMAGE, BUSINESS_TYPE_IMSDK, null);
    }

    public static ChatFunctionItem buildTakePictureFunc(@NonNull Context context) {
        return new ChatFunctionItem(ICON_TAKE_PICTURE, context.getString(R.string.chatui_function_take_picture),
                FUNCTION_TYPE_TAKE_PICTURE, BUSINESS_TYPE_IMSDK, null);
    }

    /**
     * Although it is built here, scan is BUSINESS_TYPE_OTHER, so a tap on it goes to the item
     * dependency rather than the function callback.
     */
    public static ChatFunctionItem buildScanFunc(@NonNull Context context) {
        return new ChatFunctionItem(ICON_SCAN, context.getString(R.string.chatui_function_scan),
                FUNCTION_TYPE_SCAN, BUSINESS_TYPE_OTHER, null);
    }


    /**
     * Leaves both int types at 0, which is outside both IntDef sets. An item left this way is
     * treated as non-IMSDK when tapped.
     */
    public ChatFunctionItem() {
    }

    /**
     * The arguments are not checked. The IntDef annotations are on the fields, not on these
     * parameters.
     */
    public ChatFunctionItem(String icon, String text, int funcType, int businessType, String url) {
        this.icon = icon;
        this.text = text;
        this.funcType = funcType;
        this.businessType = businessType;
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints all five fields, the url included, which is often null.
        return "ChatFunctionItem{" +
                "icon=" + icon +
                ", text=" + text +
                ", funcType=" + funcType +
                ", businessType=" + businessType +
                ", url=" + url +
                '}';
    }

    @IntDef({
            FUNCTION_TYPE_SEND_IMAGE, FUNCTION_TYPE_TAKE_PICTURE, FUNCTION_TYPE_SCAN, FUNCTION_TYPE_HOUSE_SOURCE,
            FUNCTION_TYPE_NEW_HOUSE, FUNCTION_TYPE_RENT, FUNCTION_TYPE_FREQUENT_PHRASE,
            FUNCTION_TYPE_RECONSIGNMENT, FUNCTION_TYPE_COMMON_WEB, FUNCTION_TYPE_VR_WEB, FUNCTION_TYPE_SCHEME
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FUNCTION_TYPE {
    }

    @IntDef({
            BUSINESS_TYPE_IMSDK, BUSINESS_TYPE_OTHER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BUSINESS_TYPE {
    }
}
