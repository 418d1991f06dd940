/*
 * Shows chat images full screen in a swipeable pager, built from a Bundle that buildIntentExtras
 * prepares. onCreate sets the layout and then passes the intent extras to setupView, which reads
 * the bean list and start index, maps each bean to a displayable path or URL and binds the pager
 * and the "current/total" labels. Each page change updates mPageIndex, so the menu button and a
 * long press both hand the bean at that index to showMemuDialog, which subclasses fill in. A tap
 * on an image closes the screen.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.view.ImageBrowser;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.chat.adapter.ChatImageBrowseAdapter;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览界面
 * */
public class ChatImageBrowseActivity extends ChatUiBaseActivity implements
        PhotoViewAttacher.OnViewTapListener,
        ViewPager.OnPageChangeListener,
        View.OnLongClickListener {
    private static final String EXTRA_KEY_DATA = "data";
    private static final String EXTRA_KEY_INDEX = "index";

    /**
     * Returns null instead of a Bundle when the list is empty; the index is stored as given and is
     * not range-checked here.
     */
    public static Bundle buildIntentExtras(List<ChatImageBrowseBean> imgList, int index) {
        if (CollectionUtils.isEmpty(imgList)) {
            return null;
        }

        ArrayList<ChatImageBrowseBean> dataList;
        // putParcelableArrayList only takes an ArrayList, so an ArrayList is passed through as is
        // and any other List is copied into a new one.
        if (imgList instanceof ArrayList) {
            dataList = (ArrayList<ChatImageBrowseBean>) imgList;
        } else {
            dataList = new ArrayList<>(imgList);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_KEY_DATA, dataList);
        bundle.putInt(EXTRA_KEY_INDEX, index);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        setupView(getIntent().getExtras());
    }

    protected void setContentView() {
        setContentView(R.layout.chatui_activity_image_browse);
    }

    /**
     * Returns before any view lookup when there is no bundle or no data, so in that case the pager
     * and labels are never bound.
     */
    protected void setupView(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mData = bundle.getParcelableArrayList(EXTRA_KEY_DATA);
        mPageIndex = bundle.getInt(EXTRA_KEY_INDEX, 0);
        if (CollectionUtil.isEmpty(mData)) {
            return;
        }

        mImageBrowser = findView(R.id.imageBrowser);
        mIndexTextView = findView(R.id.tv_index);
        mNumberTextView = findView(R.id.tv_number);
        mMenuImageView = findView(R.id.btn_menu);

        List<String> images = getImages(mData);
        mImageBrowser.setPointsVisible(false);
        mImageBrowser.addOnPageChangeListener(this);
        mImageBrowser.setPagerAdapter(new ChatImageBrowseAdapter(this, images, this, this), images.size(), false);
        mImageBrowser.setPagerIndex(mPageIndex);

        // The total and the current index sit in two separate views; with 5 images and start index
        // 0 they read "1" and "/5".
        mNumberTextView.setText("/" + images.size());
        setupCurrentPageIndex(mPageIndex);
        mMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }

                showMemuDialog(mData.get(mPageIndex));
            }
        });

    }

    /**
     * Turns the 0-based pager position into a 1-based label, so position 0 shows "1".
     */
    protected void setupCurrentPageIndex(int currentIndex) {
        mIndexTextView.setText(String.valueOf(currentIndex + 1));
    }

    protected void showMemuDialog(ChatImageBrowseBean chatImageBrowseBean){
        // child view override
    }
    /**
     * Prefers a local file path that exists on disk, else falls back to origImgUrl; a bean with
     * neither is left out, so the result can be shorter than data.
     */
    private List<String> getImages(List<ChatImageBrowseBean> data) {
        List<String> images = new ArrayList<>();
        for (ChatImageBrowseBean bean : data) {
            if (!TextUtils.isEmpty(bean.localFilePath)
                    && new File(bean.localFilePath).exists()) {
                images.add(bean.localFilePath);
            } else if (!TextUtils.isEmpty(bean.origImgUrl)) {
                images.add(bean.origImgUrl);
            }
        }
        return images;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps mPageIndex in step with the pager so that later menu actions pick the bean on screen.
     */
    @Override
    public void onPageSelected(int position) {
        mPageIndex = position;
        setupCurrentPageIndex(mPageIndex);
    }

    /**
     * Returning true reports the long press as handled.
     */
    @Override
    public boolean onLongClick(View v) {
        showMemuDialog(mData.get(mPageIndex));
        return true;
    }

    private ImageBrowser mImageBrowser;
    private TextView mIndexTextView;
    private TextView mNumberTextView;
    private ImageView mMenuImageView;

    private List<ChatImageBrowseBean> mData;
    private int mPageIndex;
}
