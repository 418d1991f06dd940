package com.cydetec.sdk.chatui.init;

import android.content.Context;
import android.support.annotation.NonNull;

public class ContextHolder {
    private static Context sAppContext;

    public static void setAppContext(@NonNull Context context) {
        sAppContext = context;
    }

    @NonNull
    public static Context appContext() {
        return sAppContext;
    }
}
