// Stand-in for the host app's plug-in framework: starts a plug-in's Activity by class name in this
// process, instead of through the host's activity proxy.
package com.cydetec.i;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Factory {

    private static final String TAG = "Factory";

    /** Starts activityClassName of pluginName; says whether it did. */
    public static boolean startActivity(Context context, Intent intent, String pluginName,
                                        String activityClassName, int requestCode) {
        try {
            Class<?> activityClass = Class.forName(activityClassName, false,
                    PluginFramework.getClassLoader(pluginName));
            intent.setClassName(context, activityClass.getName());
            if (context instanceof Activity && requestCode != Integer.MIN_VALUE) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "can't start " + pluginName + "/" + activityClassName, e);
            return false;
        }
    }
}
