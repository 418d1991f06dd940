/*
 * Shows a swipeable pager of images whose paths come from intent extras or from a JSON array in a
 * data URI's "imgs" parameter, with a per-page title and an optional album counter. The adapter
 * callback keeps the most recently loaded bitmap in currentBitmap and shows the menu button only
 * while a bitmap is loaded. Saving, caching to a file and code decoding all read that bitmap. A
 * long press or the menu button opens an action dialog whose items depend on the gallery type. The
 * dialog first opens without a code entry, then the bitmap is decoded on a background thread and
 * the list is refreshed if a code is found. A single tap on the image, or a click on the browser
 * view, closes the activity.
 */
package com.cydetec.fjh.im.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.ImageBrowser;
import com.cydetec.common.ui.view.photoview.PhotoViewAttacher;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.fjh.im.R;
import com.cydetec.fjh.im.ui.adapter.BaseDialogListAdapter;
import com.cydetec.fjh.im.ui.adapter.ChatGalleryAdapter;
import com.cydetec.fjh.im.ui.dialog.BaseDialog;
import com.cydetec.fjh.itf.OnItemClickListener;
import com.cydetec.fjh.util.ClickEventUtil;
import com.cydetec.fjh.util.IntentUtil;
import com.cydetec.fjh.util.StorageUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.group.GroupJoinByQrCodeActivity;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.util.IMSchemaUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GalleryIMActivity extends ChatUiBaseActivity
        implements PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener, View.OnClickListener {
    /**
     * Values for the "type" extra that generateMenuList switches on; a missing extra becomes
     * GALLERY_TYPE_OTHER, and any unknown value takes the default branch.
     */
    public static final String GALLERY_TYPE_MSG_IMG = "gallery_type_msg_img";
    public static final String GALLERY_TYPE_PUBLIC_SET = "gallery_type_public_set";
    public static final String GALLERY_TYPE_OTHER = "gallery_type_other";

    /**
     * Each label is both the text shown in the dialog and the key that the item click switch
     * matches on, so the same constant must be used when building the list and when handling the
     * click.
     */
    private static final String GALLERY_TYPE_SHARE_IM = "转发到聊天";
    private static final String GALLERY_TYPE_IDENTIFY_QR_CODE = "识别二维码";
    private static final String GALLERY_TYPE_SAVE = "保存";
    private static final String GALLERY_TYPE_SHARE_OTHER = "使用\"拼了\"拼图";
    private static final String GALLERY_TYPE_ERROR_CORRECTION = "纠错";
    private static final String GALLERY_TYPE_CANCEL = "取消";
    /**
     * Extra key for a boolean array, indexed like imagePaths, that showAlbumIndex reads to decide
     * whether a page shows the album counter.
     */
    private static final String KEY_IS_SET = "is_set";

    private String[] imagePaths;
    private List<String> imageTitle;
    private TextView tv_title;
    private TextView tv_index;
    private TextView tv_number;
    private ImageBrowser imageBrowser;
    private ImageView mIvMenuBtn;
    /**
     * Index into imagePaths of the page on screen; onPageSelected keeps it in range with a modulo,
     * and the puzzle action reads the path at this index.
     */
    private int pageIndex;

    private String mGalleryType;
    private String mUcid;
    private String mEditContent = "";

    private String messageID;

    /**
     * Last position reported by onPageScrolled; mEditContent is reset to empty only when this
     * position changes, not on every scroll callback.
     */
    private int mLastPosition = 0;
    private boolean[] mIsSet;
    /**
     * Decoded text for the bitmap in the open dialog; it is cleared each time the menu opens, so a
     * code from an earlier image cannot be reused.
     */
    private String mCurrentQrCode;
    private static final int QRCODE_IMAGE_CLIP_HEIGHT = 160;
    /**
     * Bitmap reported by the adapter's most recent onBitmapLoaded; showMenuDialog does nothing
     * until this is non-null.
     */
    private Bitmap currentBitmap;
    private ChatGalleryAdapter mChatGalleryAdapter;
    private static final String EVENT_DATA_UCID = "event_data_ucid";  // 公众号联系人id
    private static final String EVENT_DATA_LOCAL_MSG_ID = "event_data_local_msg_id";  // 消息的本地消息id

    private long mMsgLocalId = 0;   // 图片所在消息的本地消息id，用于保存/拼图的点击统计

    /**
     * onPageScrolled hides the menu button on every scroll step; it reappears only when the
     * adapter callback reports a loaded bitmap.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mIvMenuBtn.setVisibility(View.GONE);
            if (mLastPosition != position) {
                mLastPosition = position;
                mEditContent = "";
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The adapter repeats the pictures past the last one: page p shows picture p % length.
            pageIndex = position % imagePaths.length;
            setImageTitle(pageIndex);
            showAlbumIndex(pageIndex);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Adapter load events drive the menu button: pending and failed loads hide it, and a
     * successful load shows it and replaces currentBitmap.
     */
    private ChatGalleryAdapter.Callback callback = new ChatGalleryAdapter.Callback() {
        @Override
        public void onPrepareLoad() {
            mIvMenuBtn.setVisibility(View.GONE);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            mIvMenuBtn.setVisibility(View.VISIBLE);
            currentBitmap = bitmap;
        }

        @Override
        public void onBitmapFailed() {
            mIvMenuBtn.setVisibility(View.GONE);
        }
    };

    /**
     * @param type     相册类型，影响菜单的展示 @see GalleryIMActivity#GALLERY_TYPE_MSG_IMG,
     *                 @see GalleryIMActivity#GALLERY_TYPE_PUBLIC_SET, @see GalleryIMActivity#GALLERY_TYPE_OTHER
     */
    static public void startActivity(Context context, String[] imagePaths, int startIndex, String type, String messageID, boolean[] isSet) {
        // These extra keys must match the keys read in initIntentData; this overload sets no
        // "info" list, so no titles are shown.
        Intent intent = new Intent(context, GalleryIMActivity.class);
        intent.putExtra("data", imagePaths);
        intent.putExtra("pageIndex", startIndex);
        intent.putExtra("type", type);
        intent.putExtra("id", messageID);
        intent.putExtra(KEY_IS_SET, isSet);
        context.startActivity(intent);
    }

    /**
     * Also passes the contact id and the local message id, which gate the save and puzzle click
     * statistics; without them mMsgLocalId stays 0 and no event is sent.
     */
    static public void startActivity(Context context, String[] imagePaths, int startIndex, String type, String messageID, boolean[] isSet, String ucid, long msgLocalId) {
        Intent intent = new Intent(context, GalleryIMActivity.class);
        intent.putExtra("data", imagePaths);
        intent.putExtra("pageIndex", startIndex);
        intent.putExtra("type", type);
        intent.putExtra("id", messageID);
        intent.putExtra(KEY_IS_SET, isSet);
        intent.putExtra(EVENT_DATA_UCID, ucid);
        intent.putExtra(EVENT_DATA_LOCAL_MSG_ID, msgLocalId);
        context.startActivity(intent);
    }

    /**
     * Reads extras with defaults (page 0, type GALLERY_TYPE_OTHER); a data URI on the intent can
     * then replace the paths and the start page.
     */
    protected void initIntentData(Bundle bundle) {
        pageIndex = bundle.getInt("pageIndex", 0);
        imageTitle = bundle.getStringArrayList("info");
        imagePaths = bundle.getStringArray("data");
        messageID = bundle.getString("id");
        mGalleryType = bundle.getString("type", GALLERY_TYPE_OTHER);
        mIsSet = bundle.getBooleanArray(KEY_IS_SET);

        mUcid = bundle.getString(EVENT_DATA_UCID);
        mMsgLocalId = bundle.getLong(EVENT_DATA_LOCAL_MSG_ID, 0);

        // Example: a URI with imgs=["a","b"] and index=1 gives imagePaths {"a","b"} and pageIndex
        // 1. A bad index or bad JSON is caught and printed, and any value assigned before the
        // failing step is kept.
        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                String imgs = uri.getQueryParameter("imgs");
                if (imgs != null) {
                    pageIndex = Integer.valueOf(uri.getQueryParameter("index"));
                }
                JSONArray jsonArray;
                ArrayList<String> arrayList = new ArrayList<String>();
                jsonArray = new JSONArray(imgs);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String str = jsonArray.optString(i);
                    arrayList.add(str);
                }
                imagePaths = arrayList.toArray(new String[arrayList.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_im);
        // Extras can be null, for example when the activity is opened only by a URI; an empty
        // Bundle lets every read fall back to its default.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        initIntentData(bundle);

        findViews();
        // The pager's dots are hidden; position within an album is shown in tv_number instead.
        imageBrowser.setPointsVisible(false);
        // With no paths, no adapter or page listener is attached and the browser shows nothing.
        if (imagePaths != null) {
            imageBrowser.setOnPageChangeListener(onPageChangeListener);
            // The activity is passed as the context and also as the tap and long-click listeners
            // it implements, so taps on an image reach onViewTap and long presses reach
            // onLongClick.
            mChatGalleryAdapter = new ChatGalleryAdapter(this, imagePaths, this, this);
            mChatGalleryAdapter.setCallback(callback);
            imageBrowser.setPagerAdapter(mChatGalleryAdapter, imagePaths.length, false);
            // Labels for the start page are set here directly, since otherwise they change only
            // from onPageSelected.
            imageBrowser.setPagerIndex(pageIndex);
            showAlbumIndex(pageIndex);
            setImageTitle(pageIndex);
        }
    }

    /**
     * Shows the counter only when the page is flagged in mIsSet. Example: index 2 of 5 paths gives
     * the prefix followed by "3/5". A null array or a negative index hides the counter.
     */
    private void showAlbumIndex(int index) {
        if (imagePaths != null && index >= 0 && mIsSet != null && mIsSet[index]) {
            tv_number.setVisibility(View.VISIBLE);
            tv_number.setText(new StringBuilder().append("图集").append(index + 1).append("/").append(imagePaths.length));
        } else {
            tv_number.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        tv_title = findView(R.id.tv_title);
        tv_index = findView(R.id.tv_index);
        tv_number = findView(R.id.tv_number);
        imageBrowser = findViewById(R.id.imageBrowser);

        mIvMenuBtn = findViewById(R.id.btn_menu);
        mIvMenuBtn.setOnClickListener(this);
    }

    /**
     * Titles come from the "info" string list; a position beyond the list leaves the previous
     * title text unchanged.
     */
    private void setImageTitle(int pos) {
        if (imageTitle != null && imageTitle.size() > pos) {
            tv_title.setText(StringUtil.trim(imageTitle.get(pos)));
        }
    }

    @Override
    public void onClick(View view) {
        // A return of 1 from the analytics bridge consumes the click, so neither the menu nor
        // finish runs.
        if (1 == AnalyticsEventsBridge.onViewClick(view, GalleryIMActivity.this)) {
            return;
        }
        if (view.getId() == R.id.btn_menu) {
            showMenuDialog();
        } else if (view.getId() == R.id.imageBrowser) {
            finish();
        }
    }

    /**
     * Detaches the load callback and the page listener so that events arriving after destruction
     * do not touch this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mChatGalleryAdapter != null) {
            mChatGalleryAdapter.setCallback(null);
        }
        if (imageBrowser != null) {
            imageBrowser.setOnPageChangeListener(null);
        }
    }

    /**
     * Writes currentBitmap as a JPEG at quality 100 into the public "LinkPic" directory, named by
     * the current milliseconds plus ".jpg", then asks the media scanner to index the file so other
     * apps can see it.
     */
    private void saveImgFile() {
        File file = new File(StorageUtil.getLinkPublicDirectory(getApplicationContext(), "LinkPic"), System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The whole bitmap is compressed into memory first, and the resulting bytes are then
        // written in one call.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            fos.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.toast(this, R.string.save_img_failed);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.toast(this, R.string.save_img_failed);
                }
            }
        }
        ToastUtil.toast(this, getString(R.string.save_tips) + file.getAbsolutePath());
    }

    /**
     * Same JPEG encoding, but into the cache directory with a milliseconds name and no extension.
     * Returns the absolute path, or null when opening, writing or closing the stream throws.
     */
    private String saveImgFilePath() {
        String path = null;
        File file = new File(StorageUtil.getCacheDirectory(getApplicationContext()), String.valueOf(System.currentTimeMillis()));
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return path;
                }
            }
        }
        return file.getAbsolutePath();
    }

    private void showMenuDialog() {
        if (currentBitmap != null) {
            // The first list is built with a null code, so the code entry appears only after the
            // background decode finds one.
            mCurrentQrCode = null;
            final ArrayList listItem = generateMenuList(null);
            final BaseDialogListAdapter menuAdapter = new BaseDialogListAdapter<String>(this) {
                @Override
                protected String getItemData(String content) {
                    return content;
                }
            };
            // 初始化弹框
            final BaseDialog<String> dialog = new BaseDialog<String>(this, listItem, -1) {
                @Override
                protected BaseDialogListAdapter<String> initAdapter() {
                    return menuAdapter;
                }
            };
            dialog.setDialogItemClickListener(new OnItemClickListener<String>() {
                @Override
                public void onItemClick(int position, String item, View view) {
                    // Every branch falls through to dismiss, so the dialog closes after any
                    // choice.
                    switch (item) {
                        case GALLERY_TYPE_SHARE_IM:
                            break;
                        case GALLERY_TYPE_SAVE: {
                            // The save event is recorded only for messages with a local id whose
                            // contact id is a key of the subscription account map.
                            if (mMsgLocalId != 0 && mUcid != null &&
                                    OfficialAccountConfigManager.getInstance().getSubscriptionUserIdMap().containsKey(mUcid)) {
                                ClickEventUtil.onImageSaveEvent(mUcid, mMsgLocalId);
                            }
                            saveImgFile();
                            break;
                        }
                        case GALLERY_TYPE_SHARE_OTHER: {
                            if (mMsgLocalId != 0 && mUcid != null &&
                                    OfficialAccountConfigManager.getInstance().getSubscriptionUserIdMap().containsKey(mUcid)) {
                                ClickEventUtil.onImagePinLeEvent(mUcid, mMsgLocalId);
                            }
                            // The puzzle screen receives the path of the current page, not the
                            // decoded bitmap.
                            goToPuzzleTemplateActivity(imagePaths[pageIndex]);
                            break;
                        }
                        case GALLERY_TYPE_ERROR_CORRECTION: {
                            goToErrorCorrectionActivity(messageID, mEditContent);
                            break;
                        }
                        case GALLERY_TYPE_IDENTIFY_QR_CODE: {
                            // Group-conversation code URLs open the join screen; any other decoded
                            // text is opened as a URL in the web view.
                            if (IMSchemaUtil.isGroupConvQrcodeUrl(mCurrentQrCode)) {
                                goToJoinGroupByQrCodeActivity(mCurrentQrCode);
                            } else {
                                goToCommonWebviewActivity(mCurrentQrCode);
                            }
                            break;
                        }
                        case GALLERY_TYPE_CANCEL: {
                            break;
                        }
                    }
                    dialog.dismiss();
                }
            });
            dialog.setHeightWrapContent(true);
            dialog.show();
            // 二维码识别
            Observable.just(currentBitmap)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Bitmap, String>() {
                        @Override
                        public String call(Bitmap b) {
                            // The whole image is decoded first, because the strip pass runs only
                            // when this gives null.
                            String qrCode = GalleryIMActivity.syncDecodeQRCode(currentBitmap);
                            if (qrCode == null) {
                                // The strip is 160 dp of the bottom of the image, converted to
                                // pixels. At a density of 3 that is 480 px. It is decoded only
                                // when the full image gave no result and is taller than the strip.
                                int clipHeight = DensityUtil.dip2px(GalleryIMActivity.this, QRCODE_IMAGE_CLIP_HEIGHT); // 整图未识别时，再识别底部高度160的区域
                                if (currentBitmap.getHeight() - clipHeight > 0) {
                                    // Example: for a 2000 px tall bitmap and a 480 px strip, rows
                                    // 1520 to 1999 across the full width are copied into a new
                                    // bitmap.
                                    Bitmap newBitmap = Bitmap.createBitmap(currentBitmap, 0, currentBitmap.getHeight() - clipHeight, currentBitmap.getWidth(), clipHeight);
                                    qrCode = GalleryIMActivity.syncDecodeQRCode(newBitmap);
                                }
                            }
                            return qrCode;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(String s) {
                            mCurrentQrCode = s;
                            menuAdapter.setDatas(generateMenuList(s));
                        }
                    });

        }
    }

    /**
     * Builds the items in display order for mGalleryType. The code entry is added just before
     * cancel, and only for message and public-set galleries when qrCode is non-null; the default
     * type never offers share to chat, error correction or the code entry.
     */
    @NonNull
    private ArrayList generateMenuList(String qrCode) {
        final ArrayList listItem = new ArrayList();
        switch (mGalleryType) {
            case GALLERY_TYPE_MSG_IMG: {
                listItem.add(GALLERY_TYPE_SAVE);
                listItem.add(GALLERY_TYPE_SHARE_IM);

                if (qrCode != null) {
                    listItem.add(GALLERY_TYPE_IDENTIFY_QR_CODE);
                }
                listItem.add(GALLERY_TYPE_CANCEL);
                break;
            }
            case GALLERY_TYPE_PUBLIC_SET: {
                listItem.add(GALLERY_TYPE_SAVE);
                listItem.add(GALLERY_TYPE_SHARE_OTHER);
                listItem.add(GALLERY_TYPE_SHARE_IM);

                listItem.add(GALLERY_TYPE_ERROR_CORRECTION);
                if (qrCode != null) {
                    listItem.add(GALLERY_TYPE_IDENTIFY_QR_CODE);
                }
                listItem.add(GALLERY_TYPE_CANCEL);
                break;
            }
            default: {
                listItem.add(GALLERY_TYPE_SAVE);
                listItem.add(GALLERY_TYPE_SHARE_OTHER);
                listItem.add(GALLERY_TYPE_CANCEL);
                break;
            }
        }
        return listItem;
    }

    /**
     * The web view is started by activity name through IntentUtil, with an empty title and the
     * decoded text as its url.
     */
    private void goToCommonWebviewActivity(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("name", "");// 标题文字
        bundle.putString("url", url);
        IntentUtil.startActivity(this, "CommonWebviewActivity", bundle);
    }

    private void goToJoinGroupByQrCodeActivity(String url) {
        // The group join screen builds its own start intent from the code URL.
        startActivity(GroupJoinByQrCodeActivity.getStartIntent(this, url));
    }

    /**
     * The puzzle screen is started by name and receives the image path under the "url" key.
     */
    private void goToPuzzleTemplateActivity(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        IntentUtil.startActivity(this, "PuzzleTemplateActivity", bundle);
    }

    /**
     * Passes the message id and mEditContent, which is reset to empty whenever the pager moves to
     * a new position.
     */
    private void goToErrorCorrectionActivity(String msgId, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("id", msgId);
        bundle.putString("data", data);
        IntentUtil.startActivity(this, "ErrorCorrectionActivity", bundle);
    }

    /**
     * A single tap on a photo closes the gallery.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }

    /**
     * Returning true consumes the long press, so no further click handling follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        showMenuDialog();
        return true;
    }

    /**
     * Copies the bitmap's pixels row by row into an int array, wraps them in a luminance source
     * and a hybrid binarizer, and runs a multi-format reader with an empty hint map, so any
     * supported barcode format is tried. Any exception, including no code found, gives null. The
     * pixel array holds width times height ints; for example, 1080 by 1920 is about 2.07 million
     * ints, roughly 8.3 MB.
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        String result = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result decode = new MultiFormatReader().decode(binaryBitmap, new EnumMap<>(DecodeHintType.class));
            result = decode.getText();
        } catch (Exception e) {
            // 未识别到二维码时返回 null
        }
        return result;
    }


    private void requestFeedBackStatistics(int type) {
        if (messageID != null) {

        }
    }
}
