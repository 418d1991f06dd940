/*
 * Builds the gallery's folder list in one Rx chain: a media-store query for image paths, the
 * cursor turned into images, all images collected, then grouped by groupByFolder. Each subscribe
 * call runs a fresh query. The class keeps no results, only the Context it queries through.
 */
package com.cydetec.sdk.chatui.conv.chat.domain;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.cydetec.common.ui.gallery.core.CursorTransformer;
import com.cydetec.common.ui.gallery.core.TimeTransformer;
import com.cydetec.common.ui.gallery.entity.ImageEntity;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.FolderEntity;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Loads the device's images from the media store, newest first, grouped by folder. It emits one
 * list whose first folder holds all images (checked), followed by one folder per directory in
 * order of its newest image. The query runs on the io scheduler; results arrive on the main
 * thread. Reading the media store needs the storage permission; without it the subscriber gets
 * onError.
 */
public class GalleryUseCase {

    /**
     * The first column must be the file path: CursorTransformer reads it from there.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA};

    private final Context mContext;

    private GalleryUseCase(Context context) {
        mContext = context;
    }

    public static GalleryUseCase createdUseCase(@NonNull Context context) {
        return new GalleryUseCase(context);
    }

    public void subscribe(Subscriber<List<FolderEntity>> subscriber) {
        Observable
                .fromCallable(new Callable<Cursor>() {
                    @Override
                    public Cursor call() {
                        return mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                PROJECTION, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                    }
                })
                .compose(new CursorTransformer(PROJECTION))
                .concatMap(new Func1<Observable<ImageEntity>, Observable<ImageEntity>>() {
                    @Override
                    public Observable<ImageEntity> call(Observable<ImageEntity> images) {
                        return images;
                    }
                })
                .toList()
                .map(new Func1<List<ImageEntity>, List<FolderEntity>>() {
                    @Override
                    public List<FolderEntity> call(List<ImageEntity> images) {
                        return groupByFolder(mContext.getString(R.string.chatui_all_pictures), images);
                    }
                })
                .compose(new TimeTransformer<List<FolderEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Example: /a/x.jpg, /b/y.jpg and /a/z.jpg, in that order, give [all images (3, thumb x), a (x
     * and z, thumb x), b (y, thumb y)]. Folder order follows each directory's first image, which
     * is its newest given the sort.
     */
    private static List<FolderEntity> groupByFolder(String allImagesName, List<ImageEntity> images) {
        FolderEntity allImages = new FolderEntity();
        allImages.setFolderName(allImagesName);
        allImages.setChecked(true);
        // A new ArrayList, so the folder shares no list with the input.
        allImages.setImageEntities(new ArrayList<ImageItem>(images));
        // With no images, the result holds only this folder, and no thumb path is set.
        if (!images.isEmpty()) {
            allImages.setThumbPath(images.get(0).getImagePath());
        }

        Map<String, FolderEntity> folders = new LinkedHashMap<>();
        for (ImageEntity image : images) {
            File dir = new File(image.getImagePath()).getParentFile();
            // Paths with no parent directory are all grouped under one shared key, and that key is
            // also used as their folder name.
            String dirPath = dir == null ? "" : dir.getAbsolutePath();
            FolderEntity folder = folders.get(dirPath);
            if (folder == null) {
                folder = new FolderEntity();
                folder.setFolderName(dir == null ? dirPath : dir.getName());
                folder.setFolderPath(dirPath);
                // The first image met in a directory is its newest, so it becomes the cover.
                folder.setThumbPath(image.getImagePath());
                folders.put(dirPath, folder);
            }
            folder.addImage(image);
        }

        List<FolderEntity> result = new ArrayList<>(folders.size() + 1);
        result.add(allImages);
        result.addAll(folders.values());
        return result;
    }
}
