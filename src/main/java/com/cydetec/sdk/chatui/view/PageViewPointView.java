/*
 * A small page-indicator dot: a frame holding one ImageView whose background switches between a
 * pressed-look drawable and a normal drawable. Every constructor runs init, which sizes the dot,
 * and callers then flip it with setSelected.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.chatui.R;

public class PageViewPointView extends FrameLayout {
    public static final int VIEW_DIP_SIZE = 8;
    public static final int VIEW_DIP_MARGIN = 4;

    /**
     * Index 0 is the selected drawable and index 1 the unselected one; init and setSelected rely
     * on this order.
     */
    private static final int[] BGS = {R.drawable.chatui_pageview_pointer_pressed, R.drawable.chatui_pageview_pointer_normal};


    private int viewSize;
    private int margin;
    private ImageView point;

    public PageViewPointView(Context context) {
        super(context);
        init();
    }

    public PageViewPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageViewPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        point = new ImageView(getContext());
        //set size
        viewSize = DensityUtil.dip2px(getContext(), VIEW_DIP_SIZE);
        margin = DensityUtil.dip2px(getContext(), VIEW_DIP_MARGIN);
        addView(point);
        // The params are read back after addView because FrameLayout attaches default
        // FrameLayout.LayoutParams to a child added without params, so the cast holds; the dot is
        // 8dp square with 4dp on every side, a 16dp footprint in all.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) point.getLayoutParams();
        layoutParams.height = viewSize;
        layoutParams.width = viewSize;
        layoutParams.setMargins(margin, margin, margin, margin);
        point.setBackgroundResource(BGS[1]);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            point.setBackgroundResource(BGS[0]);
        } else {
            point.setBackgroundResource(BGS[1]);
        }
    }

}
