package com.cydetec.sdk.chatui.dependency;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;

/**
 * 聊天库页面配置依赖
 */
public interface IChatUiPageConfigDependency {

    //用于getActivityThemeResId 返回值，使用原应用的主题
    int KEEP_DEFAULT_THEME = 0;

    /**
     * 获取聊天库页面（全局应用）的配置
     *
     * @return true 打开某开关
     */
    boolean getPageSwitchConfig(@NonNull String key, boolean defaultValue);


    /**
     * 获取无数据页面的占位View
     */
    View getNoDataView(@NonNull final Context context, @NonNull final ViewGroup parent,
                       final boolean attachToRoot, final int pageId);


    /**
     * 获取页面的主题，作为setThemeResource的参数
     */
    @StyleRes
    int getActivityThemeResId(@NonNull Class activityClass);
}
