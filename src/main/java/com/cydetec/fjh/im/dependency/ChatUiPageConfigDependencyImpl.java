/*
 * Sets chat UI page configuration. Every activity gets the same theme and empty pages show a
 * shared no-data layout. One page switch is forced on, while all other keys fall back to the
 * default.
 */
package com.cydetec.fjh.im.dependency;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.fjh.im.R;
import com.cydetec.sdk.chatui.dependency.impl.DefaultChatUiPageConfigDependency;

/**
 * chatui library 配置依赖
 *
 * refer：com.cydetec.sdk.chatui.dependency.impl.DefaultChatUiPageConfigDependency
 */
public class ChatUiPageConfigDependencyImpl extends DefaultChatUiPageConfigDependency {

    @Override
    public int getActivityThemeResId(@NonNull Class clazz) {
        // The clazz argument is not checked, so every chat UI activity receives R.style.Theme.
        return R.style.Theme;
    }

    @Override
    public View getNoDataView(@NonNull Context context, @NonNull ViewGroup root, boolean attachToRoot, int pageId) {
        // Inflated with attachToRoot fixed at false, so the caller's attachToRoot and pageId do
        // not change the result; root only supplies layout params.
        return LayoutInflater.from(context).inflate(R.layout.progresslayout_no_data, root, false);
    }

    /**
     * 各个页面开关配置
     */
    @Override
    public boolean getPageSwitchConfig(@NonNull String key, boolean defaultValue) {
        switch (key) {
            // This key returns true regardless of defaultValue; any other key is answered by the
            // superclass.
            case "chatui.group.capable_of_modify_group.boolean":
                return true;
        }
        return super.getPageSwitchConfig(key, defaultValue);
    }


}
