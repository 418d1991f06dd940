/*
 * A singleton without state. Each getter goes back to the preferences file through the plugin
 * context, and getUserId is built on getUserInfo, so every call parses the stored JSON again.
 * Callers need no context of their own.
 */
package com.cydetec.fjh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.fjh.bean.AgentInfoVo;
import com.cydetec.plugin.fjhim.Entry;

/**
 * The signed-in user as the host app's login leaves it, read from the shared preferences file
 * PREFERENCES_NAME ("fjhim_user"):
 * <ul>
 * <li>KEY_TOKEN ("token"): the login token, a string;</li>
 * <li>KEY_USER_INFO ("user_info"): the user as the JSON of AgentInfoVo
 * ({"id", "name", "avatar", "remark", "cityCode", "cityName", "orgCode", "orgName"}).</li>
 * </ul>
 * Values are read on every call, so a new login or a logout is seen at once. Nothing is written
 * here: the host owns the file.
 */
public class SPManager {

    public static final String PREFERENCES_NAME = "fjhim_user";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_INFO = "user_info";

    private static final SPManager sInstance = new SPManager();

    public static SPManager getInstance() {
        return sInstance;
    }

    private SPManager() {
    }

    @Nullable
    public String getToken() {
        // Null when the host has stored no token. An empty stored string is returned as it is.
        return getPreferences().getString(KEY_TOKEN, null);
    }

    /**
     * Null when nobody is signed in or the stored JSON cannot be read.
     */
    @Nullable
    public AgentInfoVo getUserInfo() {
        String json = getPreferences().getString(KEY_USER_INFO, null);
        // Nothing is cached, so every call repeats the JSON parse. Callers that need several
        // fields should keep the returned object rather than call again.
        return json == null ? null : JsonTools.fromJson(json, AgentInfoVo.class);
    }

    /**
     * The signed-in user's id (AgentInfoVo.id), null when nobody is signed in.
     */
    @Nullable
    public String getUserId() {
        AgentInfoVo userInfo = getUserInfo();
        // A stored user whose JSON has no id also yields null.
        return userInfo == null ? null : userInfo.id;
    }

    private SharedPreferences getPreferences() {
        // Looked up on each call. Android keeps one SharedPreferences instance per file name in a
        // process, so repeating the look-up does not reread the file from disk.
        return Entry.getPluginContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
