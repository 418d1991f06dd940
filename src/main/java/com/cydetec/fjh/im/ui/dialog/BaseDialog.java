/*
 * Bottom-styled dialog that shows a title bar over a ListView of items of type D and reports the
 * tapped item. onCreate inflates the layout, then initView binds the views and applies the title
 * and height flags. After that, initData sets the title text and gets the subclass's adapter
 * through initAdapter. Tapping a row stores its position in mIndex and in the adapter, notifies
 * mOnItemClickListener and dismisses the dialog, while tapping the root layout only dismisses it.
 */
package com.cydetec.fjh.im.ui.dialog;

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

import com.cydetec.fjh.im.R;
import com.cydetec.fjh.im.ui.adapter.BaseDialogListAdapter;
import com.cydetec.fjh.itf.OnItemClickListener;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.List;

public abstract class BaseDialog<D> extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    public  RelativeLayout rl_base_dialog;//主布局
    public  TextView tv_dialog_title;//标题
    public  ListView lv_item_list;//列表数据
    public  RelativeLayout rl_dialog_title;

    public OnItemClickListener<D> mOnItemClickListener;
    public BaseDialogListAdapter<D> mAdapter;
    public List<D> mData;
    public String mDialogTitle;
    /**
     * Stays 0 unless the resource-id constructor is used; initData treats 0 as a sign to show
     * mDialogTitle instead.
     */
    public int mDialogTitleId;
    /**
     * The selected row: the constructor seeds it, and row taps and setCurrentPosition move it.
     */
    public int mIndex;
    private LinearLayout mWrapperLayout;//包着标题和ListView的布局

    public void setDialogItemClickListener(OnItemClickListener<D> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only initView reads this, so set it through setHeightWrapContent before the dialog is first
     * shown.
     */
    public boolean isHeightWrapContent;//内容高度是否自适应

    /**
     * @param context     上下文
     * @param dialogTitle 对话框标题标题的String类型内容
     * @param data        对话框中item数据
     * @param index       当前选中位置
     */
    public BaseDialog(Context context, String dialogTitle, List<D> data, int index) {
        super(context, R.style.dialog_bottom);
        mDialogTitle = dialogTitle;
        mData = data;
        mIndex = index;
    }

    /**
     * @param context       上下文
     * @param dialogTitleId 对话框标题标题的String类型内容所对应的Id
     * @param data          对话框中item数据
     * @param index         当前选中位置
     */
    public BaseDialog(Context context, int dialogTitleId, List<D> data, int index) {
        super(context, R.style.dialog_bottom);
        mDialogTitleId = dialogTitleId;
        mData = data;
        mIndex = index;
    }


    public BaseDialog(Context context, List<D> data, int index) {
        // The delegated constructor has already run the initializer that sets isShowTitle to true,
        // so the false set here sticks and initView hides the title bar.
        this(context, "", data, index);
        isShowTitle = false;
    }

    private boolean isShowTitle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_list);

        // initView must run before initData, which uses the views it looks up.
        initView();

        initData();

    }

    public void initView() {
        rl_base_dialog = findViewById(R.id.base_dialog);
        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        lv_item_list = findViewById(R.id.lv_item_list);
        rl_dialog_title = findViewById(R.id.rl_dialog_title);
        mWrapperLayout = findViewById(R.id.ll_content);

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
        // Example: new BaseDialog(ctx, "Sort", list, 0) leaves mDialogTitleId at 0 and shows
        // "Sort", while the id constructor with a nonzero id shows that string resource.
        if (mDialogTitleId == 0) {
            tv_dialog_title.setText(mDialogTitle);
        } else {
            tv_dialog_title.setText(mDialogTitleId);
        }
        // The subclass supplies the adapter. The saved index becomes its highlighted row and the
        // list scrolls to that row before the data list is handed over.
        mAdapter = initAdapter();
        mAdapter.setCurrentPosition(mIndex);
        lv_item_list.setAdapter(mAdapter);
        lv_item_list.setSelection(mIndex);
        mAdapter.setDatas(mData);
        lv_item_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // When the analytics bridge returns 1, handling stops here with no change of selection, no
        // callback and no dismiss.
        if (AnalyticsEventsBridge.onItemClick(parent, view, position, id) == 1) return;

        mAdapter.setCurrentPosition(position);
        mIndex = position;
        // The callback runs only when there is a non-null row view, but the dialog is dismissed
        // after the tap either way.
        if (mOnItemClickListener != null && view != null) {
            mOnItemClickListener.onItemClick(mIndex, mAdapter.getItem(mIndex), view);
        }
        dismiss();
    }

    protected abstract BaseDialogListAdapter<D> initAdapter();

    /**
     * This uses mAdapter, which exists only after onCreate has run initData.
     */
    public void setCurrentPosition(int position) {
        mAdapter.setCurrentPosition(position);
        mIndex = position;
    }

    @Override
    public void onClick(View v) {
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) return;

        // Taps on the root layout registered in initData land here, so tapping that area closes
        // the dialog.
        dismiss();
    }

    private void heightWrapContent() {
        // Replaces the height the layout file gives the wrapper, so the title and list shrink to
        // fit their content.
        ViewGroup.LayoutParams layoutParams = mWrapperLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;//LinearLayout.LayoutParams.WRAP_CONTENT 也等于-2
        mWrapperLayout.setLayoutParams(layoutParams);
    }

    public void setHeightWrapContent(boolean heightWrapContent) {
        this.isHeightWrapContent = heightWrapContent;
    }

}
