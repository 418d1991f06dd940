// Stand-in for the host app's plug-in framework: the base of a plug-in's fragments, here the plain
// support Fragment.
package com.cydetec.i.f;

import android.support.v4.app.Fragment;

public class LoaderFragmentSupport extends Fragment {
}
