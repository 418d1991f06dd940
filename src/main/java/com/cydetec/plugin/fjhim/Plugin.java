/*
 * Binder returned to the plugin loader. Building it initialises PluginFramework with the plugin
 * name and class loader, and query hands out an event-bus service only when asked for it by its
 * service name.
 */
package com.cydetec.plugin.fjhim;

import android.os.IBinder;

import com.cydetec.i.PluginFramework;
import com.cydetec.i.eventbus.PluginEventBus;
import com.cydetec.i.eventbus.PluginEventBusImpl;
import com.cydetec.loader2.IPlugin;

public class Plugin extends IPlugin.Stub {

    public Plugin(final String pluginName,
                  final ClassLoader classLoader) {

        PluginFramework.init(pluginName, classLoader);
    }

    @Override
    public IBinder query(String name) {
        // A null name or any other name gives null, and each matching call returns a new
        // PluginEventBusImpl.
        if (name != null && name.equals(PluginEventBus.getsEventBusServiceName())) {
            return new PluginEventBusImpl();

        } else {
            return null;
        }
    }

}
