/*
 * Makes a ViewPager's own horizontal-drag check follow a flag, so a caller can switch paging by
 * drag off and on.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class TouchInterceptViewPager extends ViewPager {
    private boolean mShouldPassTouchEventToChild = false;

    public TouchInterceptViewPager(Context context) {
        super(context);
    }

    public TouchInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldPassTouchEventToChild(boolean shouldPassTouchEventToChild) {
        mShouldPassTouchEventToChild = shouldPassTouchEventToChild;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager asks canScroll about itself before intercepting a drag; returning true leaves
        // the gesture to the children, and returning false means the pager always intercepts, even
        // over a child that could scroll.
        if (v == this) {
            return mShouldPassTouchEventToChild;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
