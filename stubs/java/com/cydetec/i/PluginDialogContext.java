// Stand-in for the host app's plug-in framework: the context that a plug-in's dialog is built on,
// the host Activity's window with the plug-in's resources.
package com.cydetec.i;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

public class PluginDialogContext extends ContextThemeWrapper {

    private final Context mPluginContext;

    public PluginDialogContext(Activity activity, Context pluginContext) {
        super(activity, 0);
        mPluginContext = pluginContext;
    }

    @Override
    public Resources getResources() {
        return mPluginContext.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return mPluginContext.getAssets();
    }
}
