package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.sdk.chatui.init.ContextHolder;

public class ChatUiSp {

    private SharedPreferences mPreferences;
    private static final String CHATUI_PREFERENCE_FILE_NAME = "chatui_ui_settings";

    private static final String CACHE_ACCOUNT_MENU_PREFIX = "ui.accountMenuId.";

    /**
     * [ChatUiSp] first time enter im, auto reply gets a hint.
     */
    private static final String KEY_FIRST_TIME_SHOW_AUTO_REPLY_HINT = "ui.firstTimeShowAutoReplyHint";

    /**
     * Defaults to true until it is set to false.
     */
    public boolean isFirstTimeShowAutoReplyHint() {
        return mPreferences.getBoolean(KEY_FIRST_TIME_SHOW_AUTO_REPLY_HINT, true);
    }

    public void setFirstTimeShowAutoReplyHint(boolean isFirstTime) {
        mPreferences.edit().putBoolean(KEY_FIRST_TIME_SHOW_AUTO_REPLY_HINT, isFirstTime).apply();
    }

    /**
     * [ChatUiSp] Cache account menu result json to sp
     * Should bind with uid
     * @param targetIdSrc Account uid
     * @param menuJson menu json
     */
    public void cacheAccountMenuResult(String targetIdSrc, String menuJson) {
        // The key is the prefix plus targetIdSrc, so each account has its own entry. apply()
        // writes in the background.
        mPreferences.edit().putString(CACHE_ACCOUNT_MENU_PREFIX + targetIdSrc, menuJson).apply();
    }

    /**
     * [ChatUiSp] Get cached account menu result json
     * Should bind with uid
     * @param targetIdSrc Account uid
     * @return menu result json
     */
    public String getCachedAccountMenuResultJson(String targetIdSrc) {
        // Returns "" when nothing has been cached for this account.
        return mPreferences.getString(CACHE_ACCOUNT_MENU_PREFIX + targetIdSrc, "");
    }

    /**
     * The holder class creates the instance on first use, which Java's class initialization makes
     * thread-safe. ContextHolder must already hold the app context.
     */
    public static ChatUiSp getInstance() {
        return InstanceHolder.sInstance;
    }

    private ChatUiSp() {
        mPreferences = ContextHolder.appContext().getSharedPreferences(CHATUI_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static class InstanceHolder {
        static ChatUiSp sInstance = new ChatUiSp();
    }
}
