/*
 * Wraps the common UI library's toast helper so chat UI code calls its own ToastUtil; only the top
 * toast is offered.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.view.View;

/**
 * Toasts of the chat UI.
 */
public class ToastUtil {

    /**
     * Shows text in a bar at the top of the current screen; a tap on it runs the listener. It
     * hands on to the common library's top toast.
     */
    public static void showTopToast(Context context, String text, View.OnClickListener listener) {
        com.cydetec.common.ui.utils.ToastUtil.showTopToast(context, text, listener);
    }
}
