// Stand-in for the maker's common library (not served by any registry): short toasts, shown on the
// main thread whatever thread asks, and a clickable notice at the top of the current screen.
package com.cydetec.common.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.utils.CommonSdk;

public final class ToastUtil {

    private static final long TOP_TOAST_DURATION_MS = 3000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void toast(Context context, @StringRes int resId) {
        if (context != null) {
            toast(context, context.getText(resId));
        }
    }

    public static void toast(final Context context, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows text in a bar at the top of the resumed screen for 3 s; a tap on it closes it and runs
     * the listener. With no screen of this app resumed (the context is no Activity and
     * CommonSdk.init was not given the app), it falls back to a plain toast at the top.
     */
    public static void showTopToast(final Context context, final String text, final View.OnClickListener listener) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = findActivity(context);
                if (activity == null) {
                    activity = CommonSdk.getResumedActivity();
                }
                if (activity == null || activity.isFinishing()) {
                    Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    return;
                }
                showTopBar(activity, text, listener);
            }
        });
    }

    private static void showTopBar(Activity activity, String text, final View.OnClickListener listener) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final TextView bar = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        bar.setPadding(padding, padding * 2, padding, padding);
        bar.setBackgroundColor(0xE6333333);
        bar.setTextColor(Color.WHITE);
        bar.setText(text);
        final Runnable remove = new Runnable() {
            @Override
            public void run() {
                decor.removeView(bar);
            }
        };
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MAIN.removeCallbacks(remove);
                remove.run();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        MAIN.postDelayed(remove, TOP_TOAST_DURATION_MS);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
