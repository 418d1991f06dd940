/*
 * A static factory that cannot be instantiated. It returns a new TimeTransformer, and a
 * CursorTransformer that turns a Cursor into an Observable of ImageEntity items using the given
 * projection columns.
 */
package com.cydetec.common.ui.gallery.core;

import android.database.Cursor;

import com.cydetec.common.ui.gallery.entity.ImageEntity;

import rx.Observable;

public class TransformerFactory {

    private TransformerFactory() {
        throw new IllegalStateException("No instance");
    }

    static <T> Observable.Transformer<T, T> applyTimeTransformer() {
        return new TimeTransformer<>();
    }

    static Observable.Transformer<Cursor, Observable<ImageEntity>> applyCursorTransformer(String[] galleryProjection) {
        return new CursorTransformer(galleryProjection);
    }

}
