// Stand-in for the host app's plug-in framework: the base of a plug-in's Activities (in the host it
// is loaded through the host's activity proxy; here it is a plain support FragmentActivity).
package com.cydetec.i.a;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class LoaderFragmentActivity extends FragmentActivity {

    protected void setUseStatusBarTranslucent(boolean translucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (translucent) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    protected void setActivityResizable(boolean resizable) {
        getWindow().setSoftInputMode(resizable
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
