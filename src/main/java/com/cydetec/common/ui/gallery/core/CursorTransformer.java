/*
 * Used inside an Rx chain of cursors. map drains each cursor into a list and re-emits that list as
 * an inner Observable, so callers must flatten or concat the result to get the images. The path
 * column name is taken once, from the projection.
 */
package com.cydetec.common.ui.gallery.core;

import android.database.Cursor;
import android.text.TextUtils;

import com.cydetec.common.ui.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns each media-store cursor into an Observable of its images, in cursor order. The first
 * column of the projection the cursor was queried with must hold the image file path. Rows with
 * no path or whose file is gone are skipped. The cursor is read to the end and closed.
 */
public class CursorTransformer implements Observable.Transformer<Cursor, Observable<ImageEntity>> {

    private final String mPathColumn;

    public CursorTransformer(String[] projection) {
        // Only the first projection entry is kept. An empty array throws here.
        mPathColumn = projection[0];
    }

    @Override
    public Observable<Observable<ImageEntity>> call(Observable<Cursor> cursors) {
        return cursors.map(new Func1<Cursor, Observable<ImageEntity>>() {
            @Override
            public Observable<ImageEntity> call(Cursor cursor) {
                // The whole cursor is read while map runs, on the thread that delivers the cursor,
                // and not when the inner Observable is subscribed.
                return Observable.from(readImages(cursor));
            }
        });
    }

    private List<ImageEntity> readImages(Cursor cursor) {
        List<ImageEntity> images = new ArrayList<>();
        if (cursor == null) {
            return images;
        }
        try {
            // This throws if the cursor lacks the column, and the finally block still closes the
            // cursor.
            int pathIndex = cursor.getColumnIndexOrThrow(mPathColumn);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathIndex);
                // The existence test touches the file system once per row, so a large cursor costs
                // one file check per image.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    images.add(new ImageEntity(path));
                }
            }
        } finally {
            cursor.close();
        }
        return images;
    }
}
