/*
 * Boots the plugin. create stores the host's context in a static field, sets the plugin theme on
 * it, and returns a Plugin binder. That binder is built from the plugin name, taken from this
 * class's package, and the given class loader. getPluginContext shares the stored context, and
 * setContext can replace it.
 */
package com.cydetec.plugin.fjhim;

import android.content.Context;
import android.os.IBinder;

import com.cydetec.fjh.im.IMPluginProxy;
import com.cydetec.fjh.im.R;

public class Entry {

    public static final String PLUGIN_ENTRY_PACKAGE_PREFIX = "com.cydetec.plugin";
    private static Context sContext;
    private static String sPluginName;

    public static final IBinder create(Context context, ClassLoader loader,
                                       IBinder parentService) {
        // This must be assigned before setTheme below, which is called on sContext.
        sContext = context;

        // 设置 Theme
        sContext.setTheme(R.style.Theme);

        Plugin plugin = new Plugin(getPluginName(), loader);
        // The new instance is thrown away, so only its constructor's work counts.
        new IMPluginProxy();
        return plugin;
    }

    public static Context getPluginContext() {
        return sContext;
    }

    public static void setContext(final Context context) {
        sContext = context;
    }

    /**
     * For "com.cydetec.plugin.fjhim.Entry", this skips the 18-character prefix plus its dot and
     * cuts at the last dot, giving "fjhim".
     */
    private static String getPluginName() {
        // The name is derived once and cached, so later calls skip the string work.
        if (sPluginName == null) {
            String className = Entry.class.getName();
            sPluginName = className.substring(PLUGIN_ENTRY_PACKAGE_PREFIX.length() + 1,
                    className.lastIndexOf("."));
        }

        return sPluginName;
    }
}
