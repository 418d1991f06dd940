/*
 * Lets the chat UI ask its host for the current user's info and for the kind of build.
 */
package com.cydetec.sdk.chatui.dependency;

import android.support.annotation.Nullable;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;

/**
 * What the chat UI needs from its host app: the logged-in user (null when nobody is logged in) and
 * whether this is a debug build.
 */
public interface IChatUiSdkDependency {

    @Nullable
    MyInfoBean getMyInfo();

    boolean isDebug();
}
