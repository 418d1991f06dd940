/*
 * Hosts one search screen whose result fragment is picked by a type string in the launching
 * Intent, and feeds every change of the input box to that fragment. The two static starters build
 * the Intent. onCreate reads the type, title and keyword, attaches the fragment, and then puts the
 * keyword into the box, whose text watcher calls the fragment's performSearch. The cancel button
 * posts a sticky CancelSearchEvent, which this activity consumes by finishing; it listens only
 * between onResume and onPause.
 */
package com.cydetec.sdk.chatui.contacts.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydetec.common.ui.simplified.SimpleTextWatcher;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.event.CancelSearchEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleSearchActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private EditText mInputEditText;
    private ImageButton mDeleteButton;
    private TextView mConvNameTv;
    private SinglelSearchFragment mSearchFragment;
    private String mSearchType;
    /**
     * Extra keys shared by the starters and onCreate; only the single-conversation starter sets
     * SEARCH_TITLE, so every other search hides the title view.
     */
    private final static String SEARCH_TYPE = "com.cydetec.sdk.chatui.contacts.search.singleSearch.type";
    private final static String SEARCH_TITLE = "com.cydetec.sdk.chatui.contacts.search.singleSearch.title";
    private final static String SEARCH_KEYWORD = "com.cydetec.sdk.chatui.contacts.search.singleSearch.keyword";

    /**
     * Any searchType not matched in createSearchFragment makes onCreate show the wrong-argument
     * toast and finish.
     */
    public static void startSingleSeatchActivity(Context context, String searchType, String keywrod) {
        Intent intent = new Intent(context, SingleSearchActivity.class);
        intent.putExtra(SEARCH_TYPE, searchType);
        intent.putExtra(SEARCH_KEYWORD, keywrod);
        context.startActivity(intent);
    }

    /**
     * Fixes the type to the single-conversation record search and stores the conversation id under
     * the fragment's own key, because the whole extras Bundle becomes that fragment's arguments.
     */
    public static void startSeatchMsgRecordForConvActivity(Context context, long convId, String title, String keywrod) {
        Intent intent = new Intent(context, SingleSearchActivity.class);
        intent.putExtra(SEARCH_TYPE, "type_history_single_conv");
        intent.putExtra(SinglelSearchMsgRecordForSingleConvFragment.SINGLE_SEARCH_MSG_RECORD_CONV_ID, convId);
        intent.putExtra(SEARCH_TITLE, title);
        intent.putExtra(SEARCH_KEYWORD, keywrod);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        // EventBus delivers a stored sticky event as soon as a subscriber registers, so an event
        // left by an earlier cancel would finish this screen at the first onResume; removing it
        // here prevents that.
        EventBus.getDefault().removeStickyEvent(CancelSearchEvent.class);
        setContentView(R.layout.chatui_activity_single_search);
        String keyword = getIntent().getStringExtra(SEARCH_KEYWORD);
        // Must be read before createSearchFragment, which branches on this field.
        mSearchType = getIntent().getStringExtra(SEARCH_TYPE);
        String title = getIntent().getStringExtra(SEARCH_TITLE);
        mSearchFragment = createSearchFragment(getIntent().getExtras());
        // Null means an unknown type; the return stops the rest of setup, which would otherwise
        // use the views and the fragment.
        if (null == mSearchFragment) {
            ToastUtil.toast(this, R.string.chatui_chat_wrong_argument);
            finish();
            return;
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.chatui_contacts_search_result_container, mSearchFragment).commitAllowingStateLoss();
        mConvNameTv = findView(R.id.chat_search_history_conv_name);
        if (TextUtils.isEmpty(title)) {
            mConvNameTv.setVisibility(View.GONE);
        } else {
            mConvNameTv.setVisibility(View.VISIBLE);
            mConvNameTv.setText(title);
        }
        findView(R.id.chatui_btn_total_search_cancel).setOnClickListener(this);
        findView(R.id.chatui_btn_search_back).setOnClickListener(this);
        mInputEditText = findView(R.id.chatui_et_total_search_input);
        mInputEditText.addTextChangedListener(new TextChangeListener());
        mDeleteButton = findView(R.id.chatui_ib_total_search_delete);
        mDeleteButton.setOnClickListener(this);
        // Posted rather than set directly, so the text change, and the search it starts through
        // TextChangeListener, runs after onCreate returns. Selecting at the keyword's length puts
        // the cursor at the end, e.g. after 'abc' it sits at 3.
        mInputEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputEditText.setText(keyword);
                mInputEditText.setSelection(keyword.length());
            }
        });
    }

    /**
     * Maps six type strings to fragments; only the single-conversation fragment gets the extras as
     * arguments, since it reads the conversation id from them. Any other value, including null,
     * returns null.
     */
    private SinglelSearchFragment createSearchFragment(Bundle bundle) {
        SinglelSearchFragment ret = null;
        if (TextUtils.equals(mSearchType, "type_contacts")) {
            ret = new SinglelSearchContactsFragment();
        } else if (TextUtils.equals(mSearchType, "type_group")) {
            ret = new SinglelSearchGroupFragment();
        } else if (TextUtils.equals(mSearchType, "type_account")) {
            ret = new SinglelSearchAccountFragment();
        } else if (TextUtils.equals(mSearchType, "type_history")) {
            ret = new SinglelSearchMsgRecordFragment();
        } else if (TextUtils.equals(mSearchType, "type_history_single_conv")) {
            ret = new SinglelSearchMsgRecordForSingleConvFragment();
            ret.setArguments(bundle);
        } else if (TextUtils.equals(mSearchType, "type_uc")) {
            ret = new SinglelSearchUCFragment();
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so a cancel posted while paused stays sticky and is
        // delivered, finishing the activity, on the next onResume.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click is not handled further.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (R.id.chatui_btn_total_search_cancel == id) {
            // Posted sticky, so besides finishing this activity through onCancelSearch it stays
            // stored for any subscriber that registers later, until it is removed.
            EventBus.getDefault().postSticky(new CancelSearchEvent());
        } else if (R.id.chatui_btn_search_back == id) {
            finish();
        } else if (R.id.chatui_ib_total_search_delete == id) {
            // Clearing the text fires afterTextChanged, which searches with an empty keyword and
            // hides this button.
            mInputEditText.setText("");
        }
    }

    private void performSearch(String keyword) {
        mSearchFragment.performSearch(keyword);
    }

    /**
     * Sticky subscriber on the main thread, so it also receives a CancelSearchEvent posted before
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCancelSearch(CancelSearchEvent ignore) {
        finish();
    }

    private class TextChangeListener extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, so each keystroke starts a new request; the fragment's base
            // performSearch cancels the previous one first.
            performSearch(s.toString());
            //更新删除图标显示
            if (s.length() == 0) {
                // INVISIBLE keeps the button's layout space, unlike GONE.
                mDeleteButton.setVisibility(View.INVISIBLE);
            } else if (mDeleteButton.getVisibility() != View.VISIBLE) {
                mDeleteButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
