/*
 * Lets a layout reserve a slot for a view built in code. The placeholder measures to zero and
 * draws nothing, setReplacedView stores the real view, and replace() swaps it in at the same child
 * index. Call replace() only after the placeholder is attached; before that it returns itself and
 * nothing changes.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * An empty, zero-sized view that marks where a view made at run time goes. replace() puts the
 * view given to setReplacedView in its place: same parent, index, layout params, visibility, and
 * its id when the new view has none.
 */
public class PlaceholderView extends View {

    private View mReplacedView;

    public PlaceholderView(Context context) {
        super(context);
        // Nothing to draw, so the view can skip onDraw.
        setWillNotDraw(true);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setReplacedView(View replacedView) {
        mReplacedView = replacedView;
    }

    /**
     * Returns the view now in the layout: the replacement, or this view when there is none or
     * this view has no parent.
     */
    public View replace() {
        ViewGroup parent = (ViewGroup) getParent();
        if (mReplacedView == null || parent == null) {
            return this;
        }
        // The index is taken before removal so the replacement lands in exactly that slot.
        int index = parent.indexOfChild(this);
        // removeViewInLayout skips its own layout request; addView below asks for one anyway.
        parent.removeViewInLayout(this);
        // The id passes on only when the replacement has none, so findViewById with the
        // placeholder's id then finds the replacement.
        if (mReplacedView.getId() == View.NO_ID) {
            mReplacedView.setId(getId());
        }
        mReplacedView.setVisibility(getVisibility());
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            parent.addView(mReplacedView, index, params);
        } else {
            parent.addView(mReplacedView, index);
        }
        return mReplacedView;
    }
}
