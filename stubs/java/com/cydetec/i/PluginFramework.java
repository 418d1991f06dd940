// Stand-in for the host app's plug-in framework (it belongs to the host that loads this plug-in):
// here the plug-in runs inside one Android process, and the framework only remembers each plug-in's
// class loader by name.
package com.cydetec.i;

import java.util.HashMap;
import java.util.Map;

public class PluginFramework {

    private static final Map<String, ClassLoader> sLoaders = new HashMap<>();

    public static synchronized void init(String pluginName, ClassLoader classLoader) {
        sLoaders.put(pluginName, classLoader);
    }

    static synchronized ClassLoader getClassLoader(String pluginName) {
        ClassLoader loader = sLoaders.get(pluginName);
        return loader != null ? loader : PluginFramework.class.getClassLoader();
    }
}
