/*
 * Base activity for the chat UI. Before creation it applies a theme that ChatUiSdk configures for
 * the concrete subclass and turns off the translucent status bar. When saving state it drops saved
 * fragment state, so fragments are not restored on recreation. It also offers a casting findView
 * and a per-subclass TAG.
 */
package com.cydetec.sdk.chatui.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;

import com.cydetec.i.a.LoaderFragmentActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

public abstract class ChatUiBaseActivity extends LoaderFragmentActivity {

    private static final String FRAGMENTS_TAG = "android:fragments";
    private static final String SUPPORT_FRAGMENTS_TAG = "android:support:fragments";

    protected final String TAG = this.getClass().getSimpleName();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A resource id of 0 means no theme is configured, so the current theme is kept. Note that
        // initThemeResId is looked up twice.
        if (initThemeResId() != 0) {
            setTheme(initThemeResId());
        }
        // Both settings are made before super.onCreate, since setTheme has to run before the
        // activity creates its views.
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
    }

    protected int initThemeResId() {
        return ChatUiSdk.getChatUiPageConfigDependency().getActivityThemeResId(getClass());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 不保存fragment状态，避免重建时恢复
        outState.remove(FRAGMENTS_TAG);
        outState.remove(SUPPORT_FRAGMENTS_TAG);
    }
}
