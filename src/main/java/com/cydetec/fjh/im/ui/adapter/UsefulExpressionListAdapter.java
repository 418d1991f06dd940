/*
 * Lists saved phrases with an edit mode. Outside it each row shows only the trimmed phrase; in it
 * every row also shows a checkbox image reflecting the item's isSelected flag, an edit icon, and a
 * highlighted background when selected. setEdit flips the mode and redraws all rows. Taps on the
 * edit icon go to the listener given to the constructor, along with the row position and item.
 */
package com.cydetec.fjh.im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.adapter.BaseListAdapter;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.fjh.bean.UsefulExpressionInfo;
import com.cydetec.fjh.im.R;
import com.cydetec.fjh.itf.OnItemClickListener;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class UsefulExpressionListAdapter extends BaseListAdapter<UsefulExpressionInfo> {
    private boolean isEdit;
    private OnItemClickListener<UsefulExpressionInfo> mItemClickListener;

    public UsefulExpressionListAdapter(Context mContext,
                                       OnItemClickListener<UsefulExpressionInfo> itemClickListener) {
        super(mContext);
        this.mItemClickListener = itemClickListener;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        ItemHolder holder;
        if (convertView == null) {
            // Recycled rows keep their holder in the view tag, so the inflation and lookups run
            // once per row view.
            convertView = this.mInflater.inflate(R.layout.activity_useful_expression_list_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        UsefulExpressionInfo item = getItem(position);
        // The checkbox image follows isSelected even outside edit mode, where it is hidden.
        holder.iv_selected.setImageResource(item.isSelected ? R.drawable.cb_checked : R.drawable
                .cb_unchecked);
        holder.tv_content.setText(StringUtil.trim(item.phrase));
        // A fresh listener is attached on every bind so a recycled row reports its current
        // position and item rather than the one it showed before.
        holder.iv_edit.setOnClickListener(new MyOnClickListener(position, item));
        lastPositionDividerFull(position, holder.iv_divider, mContext.getResources().getDimensionPixelSize
                (R.dimen.margin_15));

        // Each visibility and background is set in both branches because recycled rows may come
        // from the other mode or selection state.
        if (isEdit) {
            holder.ll_item.setBackgroundResource(item.isSelected ? R.color.item_selected : R.drawable.list_item_selector);
            holder.iv_selected.setVisibility(View.VISIBLE);
            holder.iv_edit.setVisibility(View.VISIBLE);
        } else {
            holder.ll_item.setBackgroundResource(R.drawable.list_item_selector);
            holder.iv_selected.setVisibility(View.GONE);
            holder.iv_edit.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ItemHolder {
        public LinearLayout ll_item;
        public ImageView iv_selected;
        public TextView tv_content;
        public ImageView iv_edit;
        public ImageView iv_divider;

        public ItemHolder(View rootView) {
            ll_item = rootView.findViewById(R.id.ll_item);
            iv_selected = rootView.findViewById(R.id.iv_selected);
            tv_content = rootView.findViewById(R.id.tv_content);
            iv_edit = rootView.findViewById(R.id.iv_edit);
            iv_divider = rootView.findViewById(R.id.iv_divider);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private UsefulExpressionInfo item;

        public MyOnClickListener(int position, UsefulExpressionInfo item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // When the analytics bridge returns 1 the click stops here and the listener is not
            // called.
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            // A null listener makes the edit icon do nothing beyond the analytics hook.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(position, item, v);
        }
    }
}
