/*
 * Base chat UI fragment that adds a TAG set to the concrete subclass's simple name.
 */
package com.cydetec.sdk.chatui.base;

import com.cydetec.i.f.LoaderFragmentSupport;

public abstract class ChatUiBaseFragment extends LoaderFragmentSupport {

    protected final String TAG = this.getClass().getSimpleName();
}
