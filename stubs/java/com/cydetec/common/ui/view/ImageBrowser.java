// Stand-in for the maker's common library (not served by any registry): an image pager (a
// MyViewPager filling the view) with a row of page dots at the bottom.
package com.cydetec.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ImageBrowser extends FrameLayout {

    private final MyViewPager mViewPager;
    private final LinearLayout mPoints;
    private ViewPager.OnPageChangeListener mSetListener;
    private int mCount;
    private boolean mLoop;

    public ImageBrowser(Context context) {
        this(context, null);
    }

    public ImageBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new MyViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPoints = new LinearLayout(context);
        mPoints.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pointsParams.bottomMargin = dp(16);
        addView(mPoints, pointsParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    public void setPointsVisible(boolean visible) {
        mPoints.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Replaces the listener set by the last call (null removes it); listeners added with
     * {@link #addOnPageChangeListener} stay.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mSetListener != null) {
            mViewPager.removeOnPageChangeListener(mSetListener);
        }
        mSetListener = listener;
        if (listener != null) {
            mViewPager.addOnPageChangeListener(listener);
        }
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    /**
     * @param count the number of images (one dot each)
     * @param loop  true when the adapter repeats the images endlessly (its page p shows image
     *              p % count); false when page i is image i
     */
    public void setPagerAdapter(PagerAdapter adapter, int count, boolean loop) {
        mCount = count;
        mLoop = loop;
        mPoints.removeAllViews();
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            point.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            mPoints.addView(point, params);
        }
        mViewPager.setAdapter(adapter);
        selectPoint(mViewPager.getCurrentItem());
    }

    /**
     * Shows the image at index (0 to count - 1).
     */
    public void setPagerIndex(int index) {
        int page = index;
        PagerAdapter adapter = mViewPager.getAdapter();
        if (mLoop && mCount > 0 && adapter != null) {
            // Starts in the middle of the endless range so that both directions can be swiped.
            int middle = adapter.getCount() / 2;
            page = middle - middle % mCount + index;
        }
        mViewPager.setCurrentItem(page, false);
        selectPoint(page);
    }

    private void selectPoint(int page) {
        int selected = mCount > 0 ? page % mCount : -1;
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            GradientDrawable dot = (GradientDrawable) mPoints.getChildAt(i).getBackground();
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
