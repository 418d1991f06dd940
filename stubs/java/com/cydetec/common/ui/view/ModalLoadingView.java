// Stand-in for the maker's common library (not served by any registry): a spinner over the whole
// screen that swallows touches while shown. Made in code, show() lays it over the Activity's
// content; in a layout, show()/dismiss() toggle its visibility.
package com.cydetec.common.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ModalLoadingView extends FrameLayout {

    private boolean mAddedByShow;

    public ModalLoadingView(Context context) {
        this(context, null);
    }

    public ModalLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setBackgroundColor(0x33000000);
        addView(new ProgressBar(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        if (getParent() == null) {
            Activity activity = findActivity(getContext());
            if (activity == null) {
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mAddedByShow = true;
        }
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void dismiss() {
        if (mAddedByShow && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            mAddedByShow = false;
        } else {
            setVisibility(GONE);
        }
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
}
