/*
 * Wraps an IM callback so that a response or error reaches the subclass only while the linked
 * activity is still present and not finishing. Each constructor stores an IGetActivityCallback
 * adapter that holds its target by weak reference. onResponse and onError look up the activity at
 * call time and drop the call if it is null or finishing. Subclasses put their work in
 * onResponseImpl and onErrorImpl.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.lang.ref.WeakReference;

public abstract class LifecycleCallbackListener<T> implements CallBackListener<T> {

    public interface IGetActivityCallback {
        Activity getActivity();
    }

    private final IGetActivityCallback mActivityCallback;

    public LifecycleCallbackListener(@NonNull IGetActivityCallback callback) {
        mActivityCallback = new CallbackImpl(callback);
    }

    public LifecycleCallbackListener(@NonNull Activity activity) {
        mActivityCallback = new ActivityImpl(activity);
    }

    @Override
    public final void onResponse(T t) {
        if (!isActivityFinished()) {
            onResponseImpl(t);
        }
    }

    @Override
    public final void onError(IMException e) {
        if (!isActivityFinished()) {
            onErrorImpl(e);
        }
    }

    public abstract void onResponseImpl(T t);

    public abstract void onErrorImpl(IMException e);

    /**
     * A cleared weak reference or a null from the provider counts as finished, so the result is
     * dropped.
     */
    private boolean isActivityFinished() {
        Activity activity = mActivityCallback.getActivity();
        return activity == null || activity.isFinishing();
    }

    private static class CallbackImpl implements IGetActivityCallback {

        /**
         * Only weakly held, so the listener does not keep the provider alive. Once the provider is
         * collected, results are dropped.
         */
        private final WeakReference<IGetActivityCallback> mCallbackRef;

        private CallbackImpl(IGetActivityCallback callback) {
            mCallbackRef = new WeakReference<>(callback);
        }

        @Override
        public Activity getActivity() {
            IGetActivityCallback callback = mCallbackRef.get();
            return callback != null ? callback.getActivity() : null;
        }
    }

    private static class ActivityImpl implements IGetActivityCallback {

        private final WeakReference<Activity> mActivityRef;

        private ActivityImpl(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public Activity getActivity() {
            return mActivityRef.get();
        }
    }

}
