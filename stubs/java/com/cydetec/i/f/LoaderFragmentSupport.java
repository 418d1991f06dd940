// Stand-in for the host app's plug-in framework: the base of a plug-in's fragments, here the plain
// support Fragment, whose plug-in context is its own context in this one process.
package com.cydetec.i.f;

import android.content.Context;
import android.support.v4.app.Fragment;

public class LoaderFragmentSupport extends Fragment {

    public Context getPluginContext() {
        return getContext();
    }
}
