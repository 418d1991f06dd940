/*
 * Backs a single-choice dialog list: each row shows the text a subclass extracts from its item,
 * and the row at currentPosition is drawn in the highlight color while every other row uses the
 * normal color. setCurrentPosition stores the choice and redraws the list.
 */
package com.cydetec.fjh.im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.adapter.BaseListAdapter;
import com.cydetec.common.ui.utils.UIUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.fjh.im.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public abstract class BaseDialogListAdapter<D> extends BaseListAdapter<D> {
    /**
     * A value of -1 matches no row, so nothing is highlighted until a position is set.
     */
    public int currentPosition = -1;

    public BaseDialogListAdapter(Context mContext) {
        super(mContext);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);

        ItemHolder holder;
        // Rows are recycled, with the holder kept in the view's tag to skip repeated view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialog_base_list_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.tv_item.setText(StringUtil.trim(getItemData(getItem(position))));

        // Both branches set a color because a recycled row may still carry the highlight from its
        // old position.
        if (currentPosition == position) {
            holder.tv_item.setTextColor(UIUtil.getColor(mContext, R.color.new_light_green));
        } else {
            holder.tv_item.setTextColor(UIUtil.getColor(mContext, R.color.new_mid_black));
        }

        return convertView;
    }

    protected abstract String getItemData(D item);

    public static class ItemHolder {
        public LinearLayout ll_item;
        public TextView tv_item;

        public ItemHolder(View rootView) {
            ll_item = rootView.findViewById(R.id.ll_item);
            tv_item = rootView.findViewById(R.id.tv_item);
        }
    }
}
