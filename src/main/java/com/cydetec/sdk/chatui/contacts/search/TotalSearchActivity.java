/*
 * Hosts the combined search screen. Each edit of the input field sends the whole text to the
 * embedded TotalSearchFragment, which runs the search and shows the results. The delete button is
 * visible only while the field holds text. The cancel button or a sticky CancelSearchEvent closes
 * the screen, and the activity listens on EventBus only between onResume and onPause.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cydetec.common.ui.simplified.SimpleTextWatcher;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.event.CancelSearchEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TotalSearchActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private TotalSearchFragment mSearchFragment;
    private ImageButton mDeleteButton;
    private EditText mInputEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        // 移除之前残留的取消搜索粘性事件
        EventBus.getDefault().removeStickyEvent(CancelSearchEvent.class);
        // onCancelSearch is sticky, so a leftover event would be delivered on the first register
        // in onResume and close the new screen at once. Removing it before setup prevents that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_total_search);

        mSearchFragment = (TotalSearchFragment) getSupportFragmentManager()
                .findFragmentById(R.id.chatui_contacts_search_result_fragment);
        findView(R.id.chatui_btn_total_search_cancel).setOnClickListener(this);
        mInputEditText = findView(R.id.chatui_et_total_search_input);
        mInputEditText.addTextChangedListener(new TextChangeListener());

        mDeleteButton = findView(R.id.chatui_ib_total_search_delete);
        mDeleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click is consumed and not handled here.
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
            return;
        }
        int id = v.getId();
        if (id == R.id.chatui_btn_total_search_cancel) {
            finish();
        } else if (id == R.id.chatui_ib_total_search_delete) {
            // Clearing the text fires afterTextChanged, which searches with an empty keyword and
            // hides the delete button.
            mInputEditText.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens only while the screen is in the foreground. Sticky delivery means a
        // cancel posted while paused still closes the screen on resume.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void performSearch(String keyword) {
        mSearchFragment.performSearch(keyword);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCancelSearch(CancelSearchEvent event) {
        finish();
    }

    private class TextChangeListener extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Searches on every change, including when the text becomes empty.
            performSearch(s.toString());
            if (s.length() == 0) {
                // INVISIBLE rather than GONE keeps the button's space, so the input field does not
                // shift.
                mDeleteButton.setVisibility(View.INVISIBLE);
            } else if (mDeleteButton.getVisibility() != View.VISIBLE) {
                mDeleteButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
