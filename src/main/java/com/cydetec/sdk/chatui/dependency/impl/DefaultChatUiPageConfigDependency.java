package com.cydetec.sdk.chatui.dependency.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.dependency.IChatUiPageConfigDependency;

public class DefaultChatUiPageConfigDependency implements IChatUiPageConfigDependency {

    // Sdk使用，页面主题
    @Override
    public int getActivityThemeResId(@NonNull Class activityClass) {
        return R.style.chatui_Theme;
    }

    // Sdk使用，boolean开关
    @Override
    public boolean getPageSwitchConfig(@NonNull String configKey, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public View getNoDataView(@NonNull Context activityContext,
            @NonNull ViewGroup container, boolean attachToRoot, int pageId) {
        return LayoutInflater.from(activityContext).inflate(R.layout.chatui_view_no_data, container, attachToRoot);
    }
}
