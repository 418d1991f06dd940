// Stand-in for the maker's common library (not served by any registry): the adapter of a
// FullListView, which makes one row view per item.
package com.cydetec.common.ui.view.fulllist;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class FullListAdapter<T> {

    protected Context mContext;
    protected LayoutInflater mInflate;
    private List<T> mData = new ArrayList<>();
    private final DataSetObservable mObservable = new DataSetObservable();

    public FullListAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    /**
     * @return the row view for the item, or null to show no row for it.
     */
    public abstract View getView(ViewGroup parent, int position, T item);

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
