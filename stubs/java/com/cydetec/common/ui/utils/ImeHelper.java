// Stand-in for the maker's common library (not served by any registry): shows and hides the soft
// keyboard of one Activity.
package com.cydetec.common.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ImeHelper {

    private final Activity mActivity;
    private final InputMethodManager mInputMethodManager;

    public ImeHelper(Activity activity) {
        mActivity = activity;
        mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public void showIme(View view) {
        view.requestFocus();
        mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideIme() {
        View focus = mActivity.getCurrentFocus();
        View view = focus != null ? focus : mActivity.getWindow().getDecorView();
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
