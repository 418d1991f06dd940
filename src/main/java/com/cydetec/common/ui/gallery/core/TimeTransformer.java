/*
 * Wraps any Observable for timing without changing its items, errors or scheduling. The
 * transformer holds no state, so one instance can serve many streams.
 */
package com.cydetec.common.ui.gallery.core;

import com.cydetec.common.log.Logg;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;

/**
 * Passes items through unchanged and logs how long each subscription took until the stream ended.
 */
public class TimeTransformer<T> implements Observable.Transformer<T, T> {

    private static final String TAG = "TimeTransformer";

    @Override
    public Observable<T> call(final Observable<T> observable) {
        // defer takes the start time at each subscription rather than once when the transformer is
        // applied, so resubscribing restarts the clock.
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                final long start = System.currentTimeMillis();
                // doOnTerminate fires on completion and on error but not on unsubscribe, so a
                // cancelled stream logs nothing.
                return observable.doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        Logg.d(TAG, "took %d ms", System.currentTimeMillis() - start);
                    }
                });
            }
        });
    }
}
