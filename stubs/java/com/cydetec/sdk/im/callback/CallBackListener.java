// Stand-in for the IM core SDK (not served by any registry): result callback of every asynchronous IM call.
package com.cydetec.sdk.im.callback;

import com.cydetec.sdk.im.exception.IMException;

public interface CallBackListener<T> {

    void onResponse(T t);

    void onError(IMException e);
}
