// Stand-in for the maker's common library (not served by any registry): its init. It keeps the
// app's dependency and follows which Activity is resumed (used by ToastUtil.showTopToast).
package com.cydetec.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cydetec.common.utils.init.CommonSdkDependency;

import java.lang.ref.WeakReference;

public final class CommonSdk {

    private static volatile CommonSdkDependency sDependency;
    private static Application sApplication;
    private static WeakReference<Activity> sResumedActivity = new WeakReference<>(null);

    private CommonSdk() {
    }

    public static synchronized void init(Context context, CommonSdkDependency dependency) {
        sDependency = dependency;
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application && appContext != sApplication) {
            sApplication = (Application) appContext;
            sApplication.registerActivityLifecycleCallbacks(new ResumedActivityTracker());
        }
    }

    /**
     * @return the dependency given to {@link #init}, or null before init.
     */
    public static CommonSdkDependency getDependency() {
        return sDependency;
    }

    /**
     * @return the Activity now resumed in this app, or null (none, or init not called).
     */
    public static Activity getResumedActivity() {
        return sResumedActivity.get();
    }

    private static final class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            sResumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (sResumedActivity.get() == activity) {
                sResumedActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
