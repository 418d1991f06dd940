package com.cydetec.sdk.chatui.dependency.impl;

import android.content.DialogInterface;
import android.support.annotation.StringRes;

public class MenuItem {
    // 按钮文案
    @StringRes
    public int menu;

    // 点击事件监听器
    public DialogInterface.OnClickListener onClickListener;
}
