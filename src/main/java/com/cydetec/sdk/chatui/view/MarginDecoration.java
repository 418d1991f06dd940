/*
 * Spacing for RecyclerView items that only sets offsets and draws nothing; the size is read from
 * resources once, in the constructor, and getItemOffsets reports it unchanged for every child,
 * whatever its position.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * Puts the same margin (margin_4) on all four sides of every item, so neighbours are two margins
 * apart and one margin from the list's edges.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    /**
     * getDimensionPixelSize rounds to whole pixels, at least 1 for a non-zero size.
     */
    private final int mMargin;

    public MarginDecoration(Context context) {
        mMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mMargin, mMargin, mMargin, mMargin);
    }
}
