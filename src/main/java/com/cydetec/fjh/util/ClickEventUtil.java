/*
 * Records IM click analytics: each wrapper builds a String map with the "en_name" attribute, adds
 * "msg_local_id" when a message is involved, and passes it with its event id constant to onEvent,
 * which forwards to AnalyticsSdk.recordEvent.
 */
package com.cydetec.fjh.util;

import com.cydetec.sdk.analytics.AnalyticsSdk;

import java.util.HashMap;
import java.util.Map;

public class ClickEventUtil {

    public static final String EVT_OFFICIAL_ACCOUNT_CLICK = "10867"; // 公众号被点击
    public static final String EVT_IMAGE_CLICK = "10868"; // 点击消息流中图片
    public static final String EVT_IMAGE_SAVE = "10869"; // 保存消息流中图片
    public static final String EVT_IMAGE_PINLE = "10870"; // 图片拼乐

    /**
     * Sent by onAccountPublicCardClickEvent together with the message's local id.
     */
    public static final String EVT_ACCOUNT_PUBLIC_CARD_CLICK = "10871";

    public static void onOfficialAccountClickEvent(String enName) {
        Map<String, String> action = new HashMap<>();
        action.put("en_name", enName);
        onEvent(EVT_OFFICIAL_ACCOUNT_CLICK, action);
    }

    public static void onAccountPublicCardClickEvent(String enName, long localId) {
        Map<String, String> action = new HashMap<>();
        action.put("en_name", enName);
        // Concatenating with "" turns the long into its decimal text, e.g. 42 becomes "42",
        // because the map holds only Strings.
        action.put("msg_local_id", localId + "");
        onEvent(EVT_ACCOUNT_PUBLIC_CARD_CLICK, action);
    }

    public static void onImageClickEvent(String enName, long localId) {
        Map<String, String> action = new HashMap<>();
        action.put("en_name", enName);
        action.put("msg_local_id", localId + "");
        onEvent(EVT_IMAGE_CLICK, action);
    }

    public static void onImageSaveEvent(String enName, long localId) {
        Map<String, String> action = new HashMap<>();
        action.put("en_name", enName);
        action.put("msg_local_id", localId + "");
        onEvent(EVT_IMAGE_SAVE, action);
    }

    public static void onImagePinLeEvent(String enName, long localId) {
        Map<String, String> action = new HashMap<>();
        action.put("en_name", enName);
        action.put("msg_local_id", localId + "");
        onEvent(EVT_IMAGE_PINLE, action);
    }

    /**
     * Public so callers can send any event id with their own map; no check is made on either
     * argument.
     */
    public static void onEvent(String evt, Map<String, String> action) {
        AnalyticsSdk.recordEvent(evt, action);
    }

}
