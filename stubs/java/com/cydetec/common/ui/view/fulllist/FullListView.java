// Stand-in for the maker's common library (not served by any registry): a vertical list that shows
// every row at once (no scrolling or recycling), for lists inside other scrolling views.
package com.cydetec.common.ui.view.fulllist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FullListView extends LinearLayout {

    private FullListAdapter<?> mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public FullListView(Context context) {
        this(context, null);
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(FullListAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    private void populate() {
        removeAllViews();
        if (mAdapter != null) {
            addRows(mAdapter);
        }
    }

    private <T> void addRows(FullListAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(this, i, adapter.getItem(i));
            if (row != null) {
                addView(row);
            }
        }
    }
}
