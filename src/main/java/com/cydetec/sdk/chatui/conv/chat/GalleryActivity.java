/*
 * Lets the user pick up to a maximum number of device images, grouped by folder, and returns them
 * to the caller under the "data" extra with RESULT_OK. onCreate must run parseIntent, initView and
 * initData in that order: the limit is set first, then the grid, listeners and title bar are
 * built, and then GalleryUseCase delivers the folder list that fills the grid and the category
 * dialog. The selection lives in mSelectedImages and in each ImageItem's selected flag. Grid taps
 * toggle both, switching folders copies the selected instances into the new folder's list, and
 * results from the preview screen replace the whole selection. The bottom bar slides down before
 * the folder dialog opens and slides back up when it closes.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.FolderEntity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.GalleryAdapter;
import com.cydetec.sdk.chatui.conv.chat.adapter.GalleryCategoryAdapter;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;
import com.cydetec.sdk.chatui.conv.chat.domain.GalleryUseCase;
import com.cydetec.sdk.chatui.view.MarginDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Gallery选择图片
 */

public class GalleryActivity extends ChatUiBaseActivity {

    /**
     * Intent key for the selection limit; when the extra is absent the limit falls back to 9.
     */
    private static final String EXTRA_MAX_PICTURE_COUNT = "max_pic_count";
    private static final int DEFAULT_MAX_SELECTABLE_PICTURE_COUNT = 9;

    /**
     * The caller reads the picked images from the result intent with getData.
     */
    public static Intent buildStartIntent(Context context, @IntRange(from = 1) int maxSelectablePicCount) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_MAX_PICTURE_COUNT, maxSelectablePicCount);
        return intent;
    }

    /**
     * Reads the "data" list that sendImage puts into the result intent; Android returns null when
     * the extra is missing.
     */
    public static List<ImageItem> getData (Intent intent) {
        return intent.getParcelableArrayListExtra("data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_gallery);
        parseIntent();
        initView();
        initData();
    }

    private void parseIntent() {
        // Non-positive values are ignored, so an extra of 0 or -3 leaves mMaxCount at the default
        // of 9.
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_PICTURE_COUNT, DEFAULT_MAX_SELECTABLE_PICTURE_COUNT);
        if (maxCount > 0) {
            mMaxCount = maxCount;
        }
    }

    private void initView() {
        initTitleBar();
        mGallery = findView(R.id.rv_gallery);
        mBottomNav = findView(R.id.rl_bottom_nav);
        mGalleryCategory = findView(R.id.tv_gallery_category);
        mSelectedNum = findView(R.id.tv_selected_num);
        mPreviewBtn = findView(R.id.tv_preview);

        mGalleryAdapter = new GalleryAdapter(this);
        mGalleryAdapter.setOnItemClickListener(new OnItemClickListener<ImageItem>() {
            @Override
            public void onItemClick(int position, ImageItem item, View v) {
                // Membership uses ImageItem's equals. A selected item is removed; otherwise, with
                // a limit of 9 and 9 already chosen, the tenth tap only shows the limit toast and
                // returns before any state or view changes.
                if (mSelectedImages.contains(item)) {
                    item.setSelected(false);
                    mSelectedImages.remove(item);
                } else {
                    int size = mSelectedImages.size();
                    if (size >= mMaxCount) {
                        ToastUtil.toast(GalleryActivity.this, getString(R.string.chatui_send_pic_number_limit, mMaxCount));
                        return;
                    }
                    item.setSelected(true);
                    mSelectedImages.add(item);
                }
                mGalleryAdapter.updateItem(item);
                // The count label is only rewritten when something is selected; at zero,
                // setSendEnabled hides it and disables preview and send.
                int selectedSize = mSelectedImages.size();
                if (selectedSize > 0) {
                    setSendEnabled(true);
                    mSelectedNum.setText(selectedSize + "");
                } else {
                    setSendEnabled(false);
                }
            }
        });
        // Three-column grid of thumbnails.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        mGallery.setLayoutManager(layoutManager);
        mGallery.setHasFixedSize(true);
        mGallery.addItemDecoration(new MarginDecoration(this));
        mGallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        mGallery.setAdapter(mGalleryAdapter);

        mGalleryCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }

                // Slides the bottom bar down by its own height. The dialog is built on demand at
                // animation end, in case onNext has not built it yet, and is then shown.
                ViewCompat.animate(mBottomNav)
                        .translationY(mBottomNav.getHeight())
                        .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                if (mCategoryDialog == null) {
                                    initGalleryCategoryDialog(mFolders);
                                }
                                mCategoryDialog.show();
                            }
                        });
            }
        });

        mPreviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Opens the preview at position 0 with the current selection; onActivityResult
                // handles the outcome by result code alone, without checking request code 2.
                Intent intent = GalleryPreviewActivity
                        .buildChatImagePreviewIntent(GalleryActivity.this, mSelectedImages, 0);
                startActivityForResult(intent, 2);
            }
        });
    }

    private void initTitleBar() {
        TextView title = findView(R.id.base_title_center_title);
        title.setText(R.string.chatui_gallery);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                finish();
            }
        });

        mSendBtn = findView(R.id.tv_send);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                sendImage();
            }
        });
    }

    private void initData() {
        // The use case emits the folder list. onNext shows the first folder, onCompleted slides
        // the bottom bar into view, and errors are only logged.
        mUseCase = GalleryUseCase.createdUseCase(this);
        mUseCase.subscribe(new Subscriber<List<FolderEntity>>() {
            @Override
            public void onCompleted() {
                // Brings the bar back after the long system animation delay, drawing through a
                // hardware layer.
                ViewCompat.animate(mBottomNav)
                        .translationY(0)
                        .setStartDelay(getResources().getInteger(android.R.integer.config_longAnimTime))
                        .withLayer();
            }

            @Override
            public void onError(Throwable e) {
                Logg.e(TAG, e.toString());
            }

            @Override
            public void onNext(List<FolderEntity> galleryFolderEntities) {
                mFolders = galleryFolderEntities;
                initGalleryCategoryDialog(mFolders);
                // The first folder becomes current, and its images reach the grid adapter by
                // subscribing the adapter to a one-item Observable.
                mCurrentFolderEntity = galleryFolderEntities.get(0);
                mGalleryCategory.setText(mCurrentFolderEntity.getFolderName());
                Observable.just(mCurrentFolderEntity.getImageEntities()).subscribe(mGalleryAdapter);
            }
        });
    }

    /**
     * Builds a new adapter and dialog on each call. A folder tap always closes the dialog, but
     * only a folder that is not equal to the current one reloads the grid.
     */
    private void initGalleryCategoryDialog(List<FolderEntity> folderEntities) {
        mCategoryAdapter = new GalleryCategoryAdapter(this);
        mCategoryAdapter.setOnItemClickListener(new OnItemClickListener<FolderEntity>() {
            @Override
            public void onItemClick(int position, FolderEntity folderEntity, View v) {
                mCategoryDialog.dismiss();
                if (!mCurrentFolderEntity.equals(folderEntity)) {
                    refreshData(folderEntity);
                }
            }
        });
        Observable.just(folderEntities).subscribe(mCategoryAdapter);
        mCategoryDialog = new GalleryCategoryDialog(this, mCategoryAdapter);
        mCategoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the listener matters because ViewCompat reuses one animator per view,
                // so the show-dialog listener set on the way down would otherwise run again at the
                // end of this slide-up.
                ViewCompat.animate(mBottomNav)
                        .translationY(0)
                        .setStartDelay(getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                        .setListener(null);
            }
        });
    }

    /**
     * Puts the instances held in mSelectedImages into the new folder's list in place of their
     * equal entries, so their selected flags show in the grid. For example, if a selected item
     * equals entry 4 of the new folder, entry 4 becomes that selected instance. Then the checked
     * flag moves to the new folder in the category list.
     */
    private void refreshData(FolderEntity folderEntity) {
        List<ImageItem> imageEntities = folderEntity.getImageEntities();
        for (ImageItem entity : mSelectedImages) {
            int index = imageEntities.indexOf(entity);
            if (index > -1) {
                imageEntities.set(index, entity);
            }
        }
        folderEntity.setImageEntities(imageEntities);

        mCurrentFolderEntity.setChecked(false);
        folderEntity.setChecked(true);
        mCategoryAdapter.updateItem(mCurrentFolderEntity, folderEntity);
        mCurrentFolderEntity = folderEntity;

        Observable.just(mCurrentFolderEntity.getImageEntities()).subscribe(mGalleryAdapter);
        mGalleryCategory.setText(mCurrentFolderEntity.getFolderName().toLowerCase());
    }

    /**
     * Ties the count label's visibility and the preview and send buttons to a single state.
     */
    private void setSendEnabled(boolean enabled) {
        mSelectedNum.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mPreviewBtn.setEnabled(enabled);
        mSendBtn.setEnabled(enabled);
    }

    /**
     * Returns the selection under the same "data" key that getData reads, then closes.
     */
    private void sendImage() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data", mSelectedImages);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED changes nothing. PHOTO replaces the selection. SEND replaces it and
        // sends at once.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Result codes other than PHOTO and SEND fall through the switch and change nothing.
        Bundle extras = data.getExtras();
        switch (resultCode) {
            case GalleryPreviewActivity.PHOTO:
                if (extras != null) {
                    updateSelectImg(extras);
                }
                break;
            case GalleryPreviewActivity.SEND:
                if (extras != null) {
                    updateSelectImg(extras);
                    sendImage();
                }
                break;
        }
    }

    private void updateSelectImg(@NonNull Bundle extras) {
        // The preview's list replaces the current selection. Items that come back unselected are
        // dropped and their grid cells redrawn so the checkmarks match.
        mSelectedImages = extras.getParcelableArrayList("data");
        if (mSelectedImages != null) {
            // iterate backwards so removals don't skip the following item
            for (int i = mSelectedImages.size() - 1; i >= 0; i--) {
                ImageItem item = mSelectedImages.get(i);
                if (!item.isSelected()) {
                    mSelectedImages.remove(item);
                    mGalleryAdapter.updateItem(item);
                }
            }
            updateSelectedCount();
        }
    }

    /**
     * Uses the same label and button rules as the grid tap handler, applied to the replaced
     * selection.
     */
    private void updateSelectedCount() {
        if (mSelectedImages.isEmpty()) {
            setSendEnabled(false);
        } else {
            setSendEnabled(true);
            mSelectedNum.setText(mSelectedImages.size() + "");
        }
    }

    private GalleryUseCase mUseCase;
    private GalleryAdapter mGalleryAdapter;
    private TextView mPreviewBtn;
    private RecyclerView mGallery;
    private TextView mSelectedNum;
    private RelativeLayout mBottomNav;
    private TextView mGalleryCategory;
    private GalleryCategoryDialog mCategoryDialog;
    private GalleryCategoryAdapter mCategoryAdapter;
    private List<FolderEntity> mFolders;
    private FolderEntity mCurrentFolderEntity;
    private TextView mSendBtn;
    /**
     * Kept as an ArrayList because putParcelableArrayListExtra requires one; this list is the
     * single source of the selection for preview and send.
     */
    private ArrayList<ImageItem> mSelectedImages = new ArrayList<>();

    private int mMaxCount =DEFAULT_MAX_SELECTABLE_PICTURE_COUNT;

}
