/*
 * Shows the GIF sticker panel as a pager of grids, eight stickers per page in four columns and two
 * rows, with a row of dots marking the current page. onViewCreated fetches the stickers from
 * EmoticonManager, works out the page count, builds one EmoticonAdapter per page and then the
 * dots. A tap on a sticker builds a GifEmoticonMsgBean and hands it to the host through
 * mActivityCallback. A long press starts a drag mode in which onTouch maps the finger to a cell
 * and updates a floating preview until the finger lifts.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.dynamicproxy.NullSafeCallback;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.view.PageViewPointView;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 表情界面
 */
public class ChatEmoticonFragment extends ChatUiBaseFragment implements View.OnTouchListener {

    /**
     * 每行显示 4列
     */
    private static final int COLUMN_COUNT = 4;
    /**
     * 每页 2行
     */
    private static final int ROW_COUNT = 2;

    private TouchInterceptViewPager mViewPager;
    private LinearLayout mIndicatorDotsView;

    /**
     * GifEmoticon适配器
     */
    private final List<EmoticonAdapter> mEmoticonAdapterList = new ArrayList<>();
    /**
     * 当前页面表情适配器
     */
    private EmoticonAdapter mCurrentAdapter;
    /**
     * 底部点
     */
    private PageViewPointView[] mIndicatorDots;

    private GifPreviewWindow mWindow;

    /**
     * GIF表情数据
     */
    private List<GifEmoticonManageBean> mStickerList;

    /**
     * move状态
     */
    private boolean mIsMoving = false;
    /**
     * preview GifEmoticonBean index
     */
    private int mPreviewEmoticonIndex = -1;

    private ChatEmoticonInteractions mActivityCallback;

    public static ChatEmoticonFragment newInstance() {
        return new ChatEmoticonFragment();
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }


    {
        // The callback object is made once per instance here, and its target is changed later with
        // NullSafeCallback.update: to the host context on attach if it implements
        // ChatEmoticonInteractions, to any object given to setChatEmoticonInteractions, and to
        // null on detach.
        mActivityCallback = (ChatEmoticonInteractions) NullSafeCallback.wrap(ChatEmoticonInteractions.class);
    }

    /**
     * 设置Interactions
     *
     * @param interactions Interactions
     */
    public void setChatEmoticonInteractions(@NonNull ChatEmoticonInteractions interactions) {
        if (interactions != null) {
            NullSafeCallback.update(mActivityCallback, interactions);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChatEmoticonInteractions) {
            NullSafeCallback.update(mActivityCallback, context);
        }
    }

    @Override
    public void onDetach() {
        NullSafeCallback.update(mActivityCallback, null);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_chat_emoticon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = ViewHelper.findView(view, R.id.vp_face);
        mIndicatorDotsView = ViewHelper.findView(view, R.id.ll_points);

        initStickerList();

        // pageCount is at least 1, so the pager always has a page and mEmoticonAdapterList.get(0)
        // has an entry even with no stickers.
        int pageCount = calculatePageCount(mStickerList, COLUMN_COUNT * ROW_COUNT);
        initViewPager(pageCount);
        initPoint(pageCount);
    }

    private void initStickerList() {
        mStickerList = EmoticonManager.getInstance().getStickerList();
        // getStickerList waits for EmoticonManager's background load, so this call blocks until it
        // has run; an empty result only shows a toast and the panel still builds one empty page.
        if (mStickerList.isEmpty()) {
            ToastUtil.toast(getContext(), R.string.chatui_emoticon_data_not_loaded);
        }
    }

    private void initViewPager(final int pageCount) {
        for (int i = 0; i < pageCount; i++) {
            EmoticonAdapter faceAdapter = new EmoticonAdapter(getContext(), getSubEmoticonList(i));
            mEmoticonAdapterList.add(faceAdapter);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onTouch and showPreview read mCurrentAdapter, so it must follow the selected
                // page; mIndicatorDots is filled by initPoint, which onViewCreated calls right
                // after this method.
                mCurrentAdapter = mEmoticonAdapterList.get(position);

                if (pageCount > 1) {
                    for (int i = 0; i < pageCount; i++) {
                        mIndicatorDots[i].setSelected(i == position);
                    }
                }
            }
        });

        PagerAdapter pagerAdapter = new EmoticonPagerAdapter(pageCount);
        mViewPager.setAdapter(pagerAdapter);
        mCurrentAdapter = mEmoticonAdapterList.get(0);
    }

    private void initPoint(int pageCount) {
        mIndicatorDots = new PageViewPointView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            PageViewPointView pointView = new PageViewPointView(getContext());
            pointView.setSelected(i == 0);
            mIndicatorDots[i] = pointView;
            mIndicatorDotsView.addView(mIndicatorDots[i]);
        }
    }

    private static int calculatePageCount(List<GifEmoticonManageBean> emoticonList, int emoticonPerPage) {
        // Rounds up to whole pages and never returns less than 1. Example with 8 per page: 9
        // stickers give 9 / 8 = 1, and since 9 > 8 one more page, so 2; 8 stickers give exactly 1;
        // a null or empty list gives 1.
        int pageCount = 1;
        if (!CollectionUtil.isEmpty(emoticonList)) {
            int emoticonCount = emoticonList.size();
            pageCount = emoticonCount / emoticonPerPage;
            if (emoticonCount > pageCount * emoticonPerPage) {
                pageCount++;
            }
            if (pageCount == 0) {
                pageCount = 1;
            }
        }
        return pageCount;
    }


    private List<GifEmoticonManageBean> getSubEmoticonList(int pageNum) {
        int stickerSize = mStickerList.size();
        int countPerPage = COLUMN_COUNT * ROW_COUNT;
        // Example with 9 stickers: page 0 takes indices 0 to 7 and page 1 takes subList(8, 9) with
        // one sticker; a page starting at or past the end, such as page 0 of an empty list, gets
        // an empty list.
        int fromIndex = pageNum * countPerPage;
        return fromIndex >= stickerSize ? Collections.<GifEmoticonManageBean>emptyList()
                : mStickerList.subList(fromIndex, Math.min(fromIndex + countPerPage, stickerSize));
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Outside a long-press drag the event is left unhandled, so the GridView does its normal
        // click and long-click work.
        if (!mIsMoving) {
            return false;
        }
        int action = event.getActionMasked();

        float x = event.getX();
        float y = event.getY();
        // The grid is split into equal cells by its size, then row and column are clamped so a
        // finger dragged past an edge still lands on a border cell.
        int row = (int) (y / (v.getHeight() / ROW_COUNT));
        int col = (int) (x / (v.getWidth() / COLUMN_COUNT));
        if (row <= 0) {
            row = 0;
        }
        if (row >= ROW_COUNT) {
            row = ROW_COUNT - 1;
        }

        if (col <= 0) {
            col = 0;
        }
        if (col >= COLUMN_COUNT) {
            col = COLUMN_COUNT - 1;
        }

        int listSize = mCurrentAdapter.getCount();
        // On a partly filled page, a position in or past the last row's empty cells snaps to the
        // last sticker. Example with 5 stickers: 5 / 4 = 1 and 5 % 4 = 1, so row 1, column 2
        // becomes row 1, column 0, index 4.
        if (row >= listSize / COLUMN_COUNT && col >= listSize % COLUMN_COUNT) {
            col = (listSize - 1) % COLUMN_COUNT;
            row = (listSize - 1) / COLUMN_COUNT;
        }

        int newEmoticonIndex = row * COLUMN_COUNT + col;
        // Catches what the snap misses: with 3 stickers, row 1, column 0 gives 4, clamped to 2. An
        // empty page ends at -1, which updatePreviewEmoticon ignores.
        if (newEmoticonIndex >= listSize) {
            newEmoticonIndex = listSize - 1;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling ends the drag: the preview index resets so the next long
                // press shows its cell, the pager flag set in onItemLongClick is turned off and
                // the preview is hidden.
                mPreviewEmoticonIndex = -1;
                mViewPager.setShouldPassTouchEventToChild(false);
                mIsMoving = false;
                dismissPreviewWindow();
                break;
            default:
                if (mIsMoving) {
                    updatePreviewEmoticon((GridView) v, newEmoticonIndex);
                } else {
                    mPreviewEmoticonIndex = -1;
                }
                break;
        }
        return true;
    }

    private void showPreview(View anchorView, int position) {
        // The preview window is created on first use and kept; recording the index here lets
        // updatePreviewEmoticon skip repeat moves over the same cell.
        if (mWindow == null) {
            mWindow = new GifPreviewWindow(getContext());
        }
        mPreviewEmoticonIndex = position;
        GifEmoticonManageBean emoticonBean = mCurrentAdapter.getItem(position);
        mWindow.showOrUpdate(anchorView, emoticonBean);
    }

    private void updatePreviewEmoticon(GridView gridView, int curPositionInPage) {
        if (curPositionInPage == mPreviewEmoticonIndex || curPositionInPage < 0) {
            return;
        }
        View childView = gridView.getChildAt(curPositionInPage);
        showPreview(childView, curPositionInPage);
    }

    private void dismissPreviewWindow() {
        if (mWindow != null) {
            mWindow.dismiss();
        }
    }

    /**
     * 表情适配器
     */
    private class EmoticonPagerAdapter extends PagerAdapter {
        /**
         * 表情页数目
         */
        private final int mPageCount;
        private final int mBackgroundColor;

        public EmoticonPagerAdapter(int pageCount) {
            mBackgroundColor = ContextCompat.getColor(getContext(), R.color.chatui_chat_emoticon_panel_bg);
            mPageCount = pageCount;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets a fresh GridView bound to the adapter prebuilt for that position,
            // with the fragment as touch listener so drag previews work on every page.
            GridView gridView = new GridView(getContext());
            gridView.setNumColumns(COLUMN_COUNT);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setBackgroundColor(mBackgroundColor);
            gridView.setAdapter(mEmoticonAdapterList.get(position));
            gridView.setOnTouchListener(ChatEmoticonFragment.this);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A result of 1 from the analytics bridge ends click handling before any
                    // sticker is sent.
                    if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) {
                        return;
                    }
                    GifEmoticonManageBean gifEmoticonManageBean = (GifEmoticonManageBean) parent.getItemAtPosition(position);
                    mActivityCallback.sendGifEmoticon(new GifEmoticonMsgBean(gifEmoticonManageBean.id, gifEmoticonManageBean.name, gifEmoticonManageBean.pId, gifEmoticonManageBean.url));
                }
            });
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Starts drag mode: from here onTouch handles the grid's events, and the first
                    // preview is shown at the pressed cell.
                    mViewPager.setShouldPassTouchEventToChild(true);
                    mIsMoving = true;
                    showPreview(view, position);
                    return false;
                }
            });
            container.addView(gridView, -1, -1);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the page's EmoticonAdapter stays in mEmoticonAdapterList
            // and is reused if the page is built again.
            View view = ((View) object);
            container.removeView(view);
        }
    }

    /**
     * Receives the sticker chosen by a tap, wrapped as a GifEmoticonMsgBean.
     */
    public interface ChatEmoticonInteractions {

        /**
         * 发送表情
         *
         * @param bean 表情 bean
         */
        void sendGifEmoticon(GifEmoticonMsgBean bean);

    }
}
