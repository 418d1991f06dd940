/*
 * Spaces a vertical search result list with the standard divider offsets. It gives no offset to
 * the first item, to the last item, or to any item that has view type 3 or sits directly above
 * one.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchResultListDividerDecoration extends DividerItemDecoration {
    private final Context mContext;

    public SearchResultListDividerDecoration(@NonNull Context context) {
        super(context, VERTICAL);
        mContext = context;
    }

    /**
     * Resolves a drawable resource through the stored context and passes it to the Drawable
     * overload of the superclass setter.
     */
    public void setDrawable(@DrawableRes int id) {
        Drawable drawable = ContextCompat.getDrawable(mContext, id);
        setDrawable(drawable);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        boolean isFirstItem = isFirstItem(childAdapterPosition);
        boolean isLastItem = isLastItem(childAdapterPosition, itemCount);
        // With five items, only positions 1 to 3 can get an offset. Returning here for the last
        // item also keeps childAdapterPosition + 1 below the item count in the view type check
        // that follows.
        if (isFirstItem || isLastItem) {
            outRect.setEmpty();
            return;
        }

        // no divider around items of view type 3
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter.getItemViewType(childAdapterPosition) == 3
            || adapter.getItemViewType(childAdapterPosition + 1) == 3) {
            outRect.setEmpty();
            return;
        }

        super.getItemOffsets(outRect, view, parent, state);
    }

    private static boolean isFirstItem(int childAdapterPosition) {
        return childAdapterPosition == 0;
    }

    private static boolean isLastItem(int itemPosition, int totalItemCount) {
        return itemPosition == totalItemCount - 1;
    }
}
