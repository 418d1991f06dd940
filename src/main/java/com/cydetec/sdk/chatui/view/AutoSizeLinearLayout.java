/*
 * A horizontal LinearLayout in which one child, marked autoSize in its layout params, takes the
 * width left over by its visible siblings. After the normal measure pass, onMeasure finds the
 * first visible marked child. Through reComputeChildWidth, it re-measures the children before it
 * from left to right, then the children from the last one back to it. Each child is capped at the
 * width that remains in mRest, so the marked child is measured last against what is left. In
 * vertical mode, or when no child is marked, the standard LinearLayout result stands.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydetec.sdk.chatui.R;

public class AutoSizeLinearLayout extends LinearLayout {


    /**
     * Width not yet used in the current re-measure. onMeasure resets it and each
     * reComputeChildWidth call reduces it.
     */
    private int mRest;

    public AutoSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false shows a child's pressed state at once, without the delay used by
        // scrolling containers.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getOrientation() == VERTICAL) {
            return;
        }
        int count = getChildCount();
        int autoId = -1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.autoSize == LayoutParams.AUTO_SIZE) {
                autoId = i;
                break;
            }
        }

        // Example with width 300, A 100 wide, marked B and C 80 wide, no margins: after A, 200
        // remains. C, measured at most 200, takes 80, which leaves 120, and B is measured at most
        // 120.
        if (autoId >= 0) {
            int max = MeasureSpec.getSize(widthMeasureSpec);
            int height = getMeasuredHeight();
            mRest = max;
            // 测量 autoId 之前的子view 的宽度
            for (int i = 0; i < autoId; i++) {
                reComputeChildWidth(i);
            }
            // 从后往前测量 autoId 及其之后的子view 的宽度
            for (int i = count - 1; i >= autoId; i--) {
                reComputeChildWidth(i);
            }
            // The layout takes the full width size from the spec and keeps the height that
            // super.onMeasure found.
            setMeasuredDimension(max, height);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout in both directions and are not marked
        // autoSize.
        return new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params converted from another type start as NOT_AUTO_SIZE.
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Foreign params fail this check and are converted, so the casts in onMeasure and
        // reComputeChildWidth always see this class.
        return p instanceof LayoutParams;
    }


    /**
     * 重新计算宽度
     *
     * @param childIndex
     */
    private void reComputeChildWidth(int childIndex) {
        View child = getChildAt(childIndex);
        if (child.getVisibility() == GONE) {
            return;
        }
        // 高度已在 super.onMeasure 中测得, 宽度不超过剩余空间
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mRest, MeasureSpec.AT_MOST);
        measureChildWithMargins(child, childWidthMeasureSpec, 0,
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY), 0);
        int max = child.getMeasuredWidth();
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Margins are charged together with the measured width, so later children see only the
        // space that is really left.
        mRest -= max + (lp.leftMargin + lp.rightMargin);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        static final int NOT_AUTO_SIZE = 0;
        static final int AUTO_SIZE = 1;

        /**
         * Read from the autoSize XML attribute. Only the value 1 (AUTO_SIZE) marks a child.
         */
        int autoSize = NOT_AUTO_SIZE;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.AutoSizeLinearLayout_Layout);
            autoSize = a.getInt(R.styleable.AutoSizeLinearLayout_Layout_autoSize, autoSize);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

    }


}
