/*
 * Shows a swipeable preview of the images passed in the launch intent, lets the user flip each
 * image's selected flag, and hands the list back to the caller. buildChatImagePreviewIntent packs
 * the items and a start index. onCreate reads them through initIntentData before inflating the
 * layout, then attaches the pager adapter and page listener. onPageSelected keeps mPageIndex
 * current so the select button flips the right item. back() ends the activity with PHOTO or SEND
 * as the result code, and the full item list carries the choices in its selected flags.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.view.MyViewPager;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.ChatImageBrowseAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryPreviewActivity extends ChatUiBaseActivity
        implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener {

    /**
     * Result codes given to setResult by back(). PHOTO comes from the back button or a tap on an
     * image, and SEND comes from the send button.
     */
    public static final int PHOTO = 2;
    public static final int SEND = 3;

    private static final String EXTRA_DATA = "data";

    public static Intent buildChatImagePreviewIntent(Context context,
                                                     ArrayList<ImageItem> selectedIndexList,
                                                     int selectedPosition) {
        Intent intent = new Intent(context, GalleryPreviewActivity.class);
        // initIntentData reads this key and falls back to page 0 when it is absent.
        intent.putExtra("index", selectedPosition);
        intent.putParcelableArrayListExtra(EXTRA_DATA, selectedIndexList);
        return intent;
    }

    private ArrayList<ImageItem> mImageList;

    private LinearLayout mBackBtn;        //返回
    private ImageView mSelectorBtn;    //选择
    private TextView mSendNum;
    private TextView mSendBtn;
    private MyViewPager mImageBrowser;    //浏览
    private TextView mImageIndex;        //图片索引
    private TextView mImageNum;        //图片数量

    private int mPageIndex;                //当前索引
    private List<String> mImagePaths;            //图片路径
    /**
     * Starts as a copy of every passed item, whatever its selected flag, so the send count on open
     * equals the list size. The select button then adds or removes items.
     */
    private ArrayList<ImageItem> mSelectedImageList;


    protected void initIntentData(Bundle extras) {
        mPageIndex = extras.getInt("index", 0);
        mImageList = extras.getParcelableArrayList(EXTRA_DATA);
        mImagePaths = new ArrayList<>();
        mSelectedImageList = new ArrayList<>();
        if (mImageList != null && !mImageList.isEmpty()) {
            mSelectedImageList.addAll(mImageList);
            for (ImageItem item : mImageList) {
                mImagePaths.add("file:///" + item.getImagePath());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData(getIntent().getExtras());
        setContentView(R.layout.chatui_activity_gallery_preview);
        findViews();
        // initIntentData always leaves mImagePaths non-null, so this block runs on every create.
        // The index label is 1-based: starting at position 2 of 5 shows "3" and "/5".
        if (mImagePaths != null) {
            mImageBrowser.setAdapter(new ChatImageBrowseAdapter(this, mImagePaths, this));
            mImageBrowser.addOnPageChangeListener(this);
            // Jumps straight to the requested page without animating.
            mImageBrowser.setCurrentItem(mPageIndex, false);
            mImageNum.setText("/" + mImagePaths.size());
            mImageIndex.setText(Integer.toString(mPageIndex + 1));
            mSendNum.setVisibility(View.VISIBLE);
            mSendNum.setText(mSelectedImageList.size() + "");
            mSendBtn.setEnabled(true);
        }
    }

    private void findViews() {
        //查找控件
        mImageBrowser = (MyViewPager) findViewById(R.id.imageBrowser);
        mBackBtn = findView(R.id.btn_back);
        mSelectorBtn = findView(R.id.btn_select);
        mImageIndex = findView(R.id.tv_index);
        mImageNum = findView(R.id.tv_number);
        mSendNum = findView(R.id.tv_selected_num);
        mSendBtn = findView(R.id.tv_send);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the analytics bridge returns 1, the click is swallowed. Each listener here
                // uses the same guard.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                back(GalleryPreviewActivity.PHOTO);
            }
        });
        mSelectorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Changes the ImageItem object itself, so the new flag travels back through the
                // result list in back(). Relies on mPageIndex matching the visible page.
                ImageItem imageItem = mImageList.get(mPageIndex);
                if (imageItem.isSelected()) {
                    imageItem.setSelected(false);
                    mSelectedImageList.remove(imageItem);
                    mSelectorBtn.setImageResource(R.drawable.chatui_icon_chat_album_unselected);
                } else {
                    imageItem.setSelected(true);
                    mSelectedImageList.add(imageItem);
                    mSelectorBtn.setImageResource(R.drawable.chatui_icon_chat_album_selected);
                }
                // An empty selection hides the count and disables send until an item is selected
                // again.
                if (mSelectedImageList.isEmpty()) {
                    mSendNum.setVisibility(View.GONE);
                    mSendBtn.setEnabled(false);
                } else {
                    mSendNum.setVisibility(View.VISIBLE);
                    mSendNum.setText(mSelectedImageList.size() + "");
                    mSendBtn.setEnabled(true);
                }
            }
        });
        mSendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                back(GalleryPreviewActivity.SEND);
            }
        });
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        back(GalleryPreviewActivity.PHOTO);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPageIndex = position;
        mImageIndex.setText(Integer.toString(position + 1));
        ImageItem imageItem = mImageList.get(position);
        if (imageItem.isSelected()) {
            mSelectorBtn.setImageResource(R.drawable.chatui_icon_chat_album_selected);
        } else {
            mSelectorBtn.setImageResource(R.drawable.chatui_icon_chat_album_unselected);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns mImageList, meaning every item with its current flag, not mSelectedImageList. The
     * "data" key matches EXTRA_DATA.
     */
    private void back(int type) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data", mImageList);
        setResult(type, intent);
        finish();
    }
}
