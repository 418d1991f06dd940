/*
 * Subscriber that routes every result into onResponse. onNext passes the value with a null error,
 * and IOException errors go through onNetError, which forwards them by default. Any other error
 * arrives with a null response.
 */
package com.cydetec.fjh.net;

import android.support.annotation.Nullable;

import java.io.IOException;

import rx.Subscriber;

/**
 * 网络请求分类处理
 */

public abstract class SimpleSubscriber<T> extends Subscriber<T> {


    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof IOException) {
            onNetError(e);
        } else {
            onResponse(null, e);
        }
    }

    @Override
    public void onNext(T response) {
        onResponse(response, null);
    }

    protected void onNetError(Throwable e) {
        onResponse(null, e);
    }

    public abstract void onResponse(@Nullable T response, @Nullable Throwable e);

}
