/*
 * Prepares and serves the built-in GIF stickers from app storage. Creating the single instance
 * schedules one background task on the IM executor: it unpacks the sticker zip from assets into
 * files/stickers when the stored package version is missing or different, then reads the sticker
 * JSON and fills in each sticker's PNG and GIF paths. getStickerList waits on a latch this task
 * releases, so readers get the loaded list, or the initial empty list if the config could not be
 * read. It also builds directory paths for downloaded stickers.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.util.IMExecutor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 管理 GIF 表情数据
 */

public class EmoticonManager {
    /**
     * 表情资源版本
     * 与本地配置中的[StickerInfoBean#version]比较，不一致时重新释放底包内的表情
     */
    private static final int STICKER_VERSION = 1;
    /**
     * Relative to the sticker save dir. It points into the unpacked CydetecSticker directory also
     * used for the image paths.
     */
    private static final String STICKER_CONFIG_FILE = "CydetecSticker/gifManager.json";
    /**
     * Stored directly in the sticker save dir and written only after a successful unpack.
     */
    private static final String STICKER_PACKAGE_CONFIG_FILE = "sticker_package_config.json";
    private static final String STICKER_SAVE_DIR = "stickers";
    private static final String DOWNLOADED_STICKER_DIR = "downloaded";
    /**
     * The asset zip is copied under this same name into the sticker dir before unpacking.
     */
    private static final String STICKER_ZIP_NAME = "CydetecSticker.zip";
    private static final String TAG = EmoticonManager.class.getSimpleName();
    private List<GifEmoticonManageBean> mStickerList = new ArrayList<>();
    /**
     * Counted down at the end of loadStickersSync; getStickerList waits on it.
     */
    private final CountDownLatch mLoadStickerInfoLatch = new CountDownLatch(1);
    private final Context mContext;

    /**
     * 表情存储 目录
     */
    private final File mStickerSaveBaseDir;

    public static EmoticonManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 获取底包中表情版本
     *
     * @return 版本号
     */
    public static int getStickerVersion() {
        return STICKER_VERSION;
    }

    private EmoticonManager() {
        this.mContext = ContextHolder.appContext();
        this.mStickerSaveBaseDir = new File(mContext.getFilesDir(), STICKER_SAVE_DIR);
        // Release must finish before load, because loading reads the config from the unpacked
        // files; running both in one task keeps that order.
        Schedulers.from(IMExecutor.getIMExecutor())
                .createWorker()
                .schedule(new Action0() {
                    @Override
                    public void call() {
                        releaseStickersIfNeededSync();
                        loadStickersSync();

                    }
                });
    }

    /***
     * @return 获取 表情存储 目录
     */
    public File getStickerDir() {
        return mStickerSaveBaseDir;
    }


    /**
     * 获取下载的 GIF 表情文件
     *
     * @param galleryId   galleryId
     * @param emoticonId  emoticonId
     * @return Gif文件
     */
    public File getExternalGifEmoticonFilePath(int galleryId, int emoticonId) {
        // Example: gallery 3, sticker 7 gives stickers/downloaded/3/7 under the files dir; the
        // gallery directory is created on the way if it does not exist.
        File dir = getExternalGifEmoticonDir(galleryId);
        return new File(dir, String.valueOf(emoticonId));
    }


    private File getExternalGifEmoticonDir(int galleryId) {
        File downloadDir = new File(mStickerSaveBaseDir, DOWNLOADED_STICKER_DIR);
        File dir = new File(downloadDir, String.valueOf(galleryId));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }


    /**
     * 获取 GIF 表情
     *
     * @return 表情 数组
     */
    @NonNull
    public List<GifEmoticonManageBean> getStickerList() {
        try {
            // Blocks the calling thread until the background load has run; if the wait is
            // interrupted the current list is returned, which may still be the empty initial one.
            mLoadStickerInfoLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mStickerList;
    }

    /**
     * 从本地加载 GIF 表情数据
     */
    private void loadStickersSync() {
        List<GifEmoticonManageBean> list = getStickerInfoImpl();
        // A null result keeps the earlier list instead of clearing it.
        if (list != null) {
            mStickerList = list;
        }
        mLoadStickerInfoLatch.countDown();
    }


    private List<GifEmoticonManageBean> getStickerInfoImpl() {
        String stickerDirPath = getStickerDir().getAbsolutePath();
        String configFileJson = FileUtil.readFully(new File(stickerDirPath, STICKER_CONFIG_FILE));
        if (TextUtils.isEmpty(configFileJson)) {
            return null;
        }

        JsonReader reader = new JsonReader(new StringReader(configFileJson));
        // Lenient mode lets Gson accept JSON that strict reading would reject, such as unquoted
        // names.
        reader.setLenient(true);
        List<GifEmoticonManageBean> allInfoList = JsonTools.fromJson(reader, new TypeToken<List<GifEmoticonManageBean>>() {
        }.getType());

        // A null parse result counts as no data, the same as an empty config file.
        if (allInfoList == null) {
            return null;
        }

        File baseDir = new File(stickerDirPath, "CydetecSticker");

        for (GifEmoticonManageBean emoticonManageBean : allInfoList) {
            // Image paths come from the id. Example: id 12 gives CydetecSticker/12.png and
            // CydetecSticker/12.gif.
            emoticonManageBean.pngPath = new File(baseDir, emoticonManageBean.id + ".png").getPath();
            emoticonManageBean.gifPath = new File(baseDir, emoticonManageBean.id + ".gif").getPath();
        }
        return allInfoList;
    }

    /**
     * 按需将底包表情释放到本地
     */
    private void releaseStickersIfNeededSync() {
        File stickerDir = getStickerDir();
        if (!stickerDir.exists()) {
            stickerDir.mkdirs();
        }
        if (shouldCopyStickerResources(stickerDir)) {
            // Writing the version marker after a whole unpack makes later starts skip the copy;
            // a failed one is tried again at the next start.
            if (releaseStickers(mContext, stickerDir)) {
                updateStickerConfigFile(stickerDir);
            }
        }
    }

    /**
     * 判断 是否 表情 资源更新
     *
     * @param stickerDir 文件目录
     * @return 是否更新
     */
    private static boolean shouldCopyStickerResources(File stickerDir) {
        // A missing or empty marker, one that parses to null, or one with another version means
        // the assets are unpacked again.
        File stickerPackageConfigFile = new File(stickerDir, STICKER_PACKAGE_CONFIG_FILE);
        if (!stickerPackageConfigFile.exists()) {
            return true;
        }
        String configFileJson = FileUtil.readFully(stickerPackageConfigFile);
        if (TextUtils.isEmpty(configFileJson)) {
            return true;
        }
        StickerInfoBean stickerInfoBean = JsonTools.fromJson(configFileJson, StickerInfoBean.class);
        return stickerInfoBean == null || stickerInfoBean.version != STICKER_VERSION;
    }

    private static void updateStickerConfigFile(File stickerDir) {
        File stickerPackageConfigFile = new File(stickerDir, STICKER_PACKAGE_CONFIG_FILE);
        StickerInfoBean stickerInfoBean = new StickerInfoBean();
        stickerInfoBean.version = STICKER_VERSION;
        // Write errors are only printed, so a missing marker just makes the next start unpack
        // again.
        String stickerJson = JsonTools.toJson(stickerInfoBean);
        BufferedWriter writer = null;
        try {
            writer = FileUtil.newWriter(stickerPackageConfigFile);
            writer.write(stickerJson);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseableUtil.close(writer, 3);
        }
    }

    private static boolean releaseStickers(@NonNull Context context, File stickerDir) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(STICKER_ZIP_NAME);
            // ZipFile needs a real file, so the asset stream is first copied into the sticker dir
            // and then opened from there.
            File stickerZipFile = new File(stickerDir, STICKER_ZIP_NAME);
            FileUtil.copy(inputStream, stickerZipFile);
            unzipFile(stickerZipFile, stickerDir);
            // Any IOException while copying or unpacking returns false, and the version marker is
            // then not written.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseableUtil.close(inputStream, 3);
        }
    }

    private static void unzipFile(File zipFile, File stickerDir) throws IOException {
        InputStream inputStream = null;
        ZipFile zfile = null;
        try {
            // 打开压缩文件
            zfile = new ZipFile(zipFile);
            // 获取压缩文件中的各个文件
            Enumeration<? extends ZipEntry> zList = zfile.entries();
            ZipEntry ze;
            while (zList.hasMoreElements()) {
                ze = zList.nextElement();
                String zipEntryName = ze.getName();
                Logg.i(TAG, "zipEntry.getName() = " + zipEntryName);
                // Entry names are resolved against the sticker dir, so the archive's folder layout
                // is recreated there; directory entries are only created, file entries are copied.
                if (ze.isDirectory()) {
                    new File(stickerDir, zipEntryName).mkdirs();
                } else {
                    File entryFile = new File(stickerDir, zipEntryName);
                    inputStream = zfile.getInputStream(ze);
                    FileUtil.copy(inputStream, entryFile);
                    // Each entry stream is closed as soon as its copy ends and set to null, so the
                    // finally block only closes one left open by an exception.
                    inputStream.close();
                    inputStream = null;
                }
            }
        } finally {
            CloseableUtil.close(zfile, 3);
            CloseableUtil.close(inputStream, 3);
        }
    }

    /**
     * 表情资源配置
     */
    static class StickerInfoBean {

        @Expose
        int version;
    }

    private static class SingletonHolder {
        /**
         * Held in a nested class, so the instance and its background task are created on the first
         * getInstance call.
         */
        static EmoticonManager sInstance = new EmoticonManager();
    }
}
