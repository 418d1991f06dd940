/*
 * Holds one shared raw Transformer that makes any Observable subscribe on RxJava's io scheduler.
 * apply casts it to the caller's element type, which is sound because the type passes through
 * unchanged.
 */
package com.cydetec.common.ui.gallery.core;

import rx.Observable;
import rx.schedulers.Schedulers;

class IoScheduler {

    @SuppressWarnings("unchecked")
    static final Observable.Transformer ioTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.io());
        }
    };

    @SuppressWarnings("unchecked")
    static <T> Observable.Transformer<T, T> apply() {
        return (Observable.Transformer<T, T>) ioTransformer;
    }

}
