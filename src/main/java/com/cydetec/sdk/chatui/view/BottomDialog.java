/*
 * Shows a list of items in a dialog and highlights the current position; a tap on a row selects it
 * and closes the dialog. Construction only stores the title, the data and the start index. The
 * views and the adapter are set up in onCreate, and the adapter comes from a subclass's
 * initAdapter. Options such as the wrap-content height must be set before the dialog is first
 * created, because they are read only during onCreate. Row selection is kept in two places, mIndex
 * and the adapter's currentPosition, and both are updated together.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.ui.adapter.BaseListAdapter;
import com.cydetec.common.ui.utils.UIUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;

import java.util.List;

/**
 * D is the item type; a subclass picks the adapter, and with it how each item is turned into row
 * text.
 */
public abstract class BottomDialog<D> extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data, View view);
    }

    public List<D> mData;
    public int mDialogTitleId;
    public String mDialogTitle;
    public int mIndex;

    public RelativeLayout rl_base_dialog;
    public RelativeLayout rl_dialog_title;
    public TextView tv_dialog_title;
    public ListView lv_item_list;
    public BaseDialogListAdapter<D> mAdapter;
    public OnItemClickListener<D> mOnItemClickListener;

    private LinearLayout mWrapperLayout;

    /**
     * Only the three-argument constructor clears this, so the other two constructors always show
     * the title bar.
     */
    private boolean isShowTitle = true;
    /**
     * Read only in initView, so setHeightWrapContent has an effect only if called before the
     * dialog is first shown.
     */
    public boolean isHeightWrapContent;

    public BottomDialog(Context context, int title, List<D> data, int index) {
        super(context, R.style.dialog_bottom);
        mDialogTitleId = title;
        mData = data;
        mIndex = index;
    }

    public BottomDialog(Context context, String title, List<D> data, int index) {
        super(context, R.style.dialog_bottom);
        mDialogTitle = title;
        mData = data;
        mIndex = index;
    }

    public void setDialogItemClickListener(OnItemClickListener<D> listener) {
        mOnItemClickListener = listener;
    }

    public BottomDialog(Context context, List<D> data, int index) {
        this(context, "", data, index);
        // Runs after the String constructor has stored an empty title, so the hidden title bar
        // never shows that placeholder.
        isShowTitle = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_dialog_base_list);
        // initView must run before initData, because initData uses the views that initView looks
        // up.
        initView();
        initData();
    }

    public void initView() {
        rl_base_dialog = findViewById(R.id.chatui_base_dialog);
        tv_dialog_title = findViewById(R.id.chatui_tv_dialog_title);
        lv_item_list = findViewById(R.id.chatui_lv_item_list);
        rl_dialog_title = findViewById(R.id.chatui_rl_dialog_title);
        mWrapperLayout = findViewById(R.id.chatui_ll_content);
        if (isHeightWrapContent) {
            heightWrapContent();
        }
        if (isShowTitle) {
            rl_dialog_title.setVisibility(View.VISIBLE);
        } else {
            rl_dialog_title.setVisibility(View.GONE);
        }
    }

    public void initData() {
        rl_base_dialog.setOnClickListener(this);
        // tv_dialog_title
        if (mDialogTitleId == 0) {
            // Android never hands out a resource id of 0, so zero means no title id was given and
            // the string title is used instead.
            tv_dialog_title.setText(mDialogTitle);
        } else {
            tv_dialog_title.setText(mDialogTitleId);
        }
        mAdapter = initAdapter();
        // current item
        mAdapter.setCurrentPosition(mIndex);
        // The current position is set before the adapter is attached, so the first draw already
        // highlights it; setSelection then scrolls the list so that index is in view.
        lv_item_list.setAdapter(mAdapter);
        lv_item_list.setSelection(mIndex);
        // data
        mAdapter.setDatas(mData);
        // item click listener
        lv_item_list.setOnItemClickListener(this);
    }

    protected abstract BaseDialogListAdapter<D> initAdapter();

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When the bridge returns 1, the tap is dropped: the selection does not change and the
        // dialog stays open.
        if (1 == AnalyticsEventsBridge.onItemClick(adapterView, view, position, id)) {
            return;
        }
        mAdapter.setCurrentPosition(position);
        mIndex = position;
        // The listener is skipped when it is unset or the row view is null, but the dialog is
        // still dismissed.
        if (mOnItemClickListener != null && view != null) {
            mOnItemClickListener.onItemClick(mIndex, mAdapter.getItem(mIndex), view);
        }
        dismiss();
    }

    /**
     * Uses mAdapter, which is only assigned in initData during onCreate, so calling this before
     * the dialog is created throws.
     */
    public void setCurrentPosition(int position) {
        mAdapter.setCurrentPosition(position);
        mIndex = position;
    }

    @Override
    public void onClick(View v) {
        // rl_base_dialog
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // Registered only on rl_base_dialog, so a tap on that root area closes the dialog.
        dismiss();
    }

    public static abstract class BaseDialogListAdapter<D> extends BaseListAdapter<D> {
        public BaseDialogListAdapter(Context context) {
            super(context);
        }

        /**
         * -1 matches no row, so nothing is highlighted until a position is set.
         */
        public int currentPosition = -1;

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            // Redraws the visible rows so the old row loses the highlight colour and the new one
            // gains it.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
            ItemHolder holder;
            // Reuses recycled rows through the holder stored in the tag, so the child views are
            // looked up only once per inflated row.
            if (view == null) {
                view = mInflater.inflate(R.layout.chatui_dialog_base_list_item, parent, false);
                holder = new ItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            // The row text is whatever the subclass's getItemData returns, trimmed.
            holder.tv_item.setText(StringUtil.trim(getItemData(getItem(position))));
            if (currentPosition == position) {
                holder.tv_item.setTextColor(UIUtil.getColor(mContext, R.color.new_light_green));
            } else {
                holder.tv_item.setTextColor(UIUtil.getColor(mContext, R.color.new_mid_black));
            }
            return view;
        }

        protected abstract String getItemData(D data);

        public static class ItemHolder {
            public LinearLayout ll_item;
            public TextView tv_item;

            public ItemHolder(View view) {
                ll_item = view.findViewById(R.id.ll_item);
                tv_item = view.findViewById(R.id.tv_item);
            }
        }

    }

    private void heightWrapContent() {
        // Overrides the layout height of the content wrapper, so the dialog shrinks to fit its
        // list instead of using the height set in the layout.
        ViewGroup.LayoutParams layoutParams = mWrapperLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWrapperLayout.setLayoutParams(layoutParams);
    }

    public void setHeightWrapContent(boolean heightWrapContent) {
        isHeightWrapContent = heightWrapContent;
    }

}
