// Stand-in for the maker's common library (not served by any registry): a list adapter over a
// List that subclasses bind in getView.
package com.cydetec.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    private List<D> mDatas = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list itself (not a copy: callers change it and call notifyDataSetChanged);
     * null shows nothing.
     */
    public void setDatas(List<D> datas) {
        mDatas = datas == null ? new ArrayList<D>() : datas;
        notifyDataSetChanged();
    }

    public List<D> getDatas() {
        return mDatas;
    }

    public void add(D data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public D getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The last row's divider spans the full width; the others are indented by marginPx on the left.
     */
    protected void lastPositionDividerFull(int position, ImageView divider, int marginPx) {
        ViewGroup.LayoutParams params = divider.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = position == getCount() - 1 ? 0 : marginPx;
            divider.setLayoutParams(params);
        }
    }
}
