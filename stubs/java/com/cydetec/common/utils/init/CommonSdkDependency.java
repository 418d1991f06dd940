// Stand-in for the maker's common library (not served by any registry): what the app tells the
// common library at init.
package com.cydetec.common.utils.init;

public interface CommonSdkDependency {

    boolean isDebug();
}
