// Stand-in for the maker's common library (not served by any registry): the dependency used when
// the app gives none (a release setup).
package com.cydetec.common.utils.init;

public class CommonSdkDependencyDefaultImpl implements CommonSdkDependency {

    @Override
    public boolean isDebug() {
        return false;
    }
}
