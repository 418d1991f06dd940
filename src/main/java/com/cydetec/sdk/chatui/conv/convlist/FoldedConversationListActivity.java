/*
 * Opens one folded group of official accounts. buildExtras packs the group's key and name into a
 * Bundle for the launching intent. onCreate reads both back and, if either is missing or empty,
 * shows a toast and finishes. Otherwise it sets the simple layout, puts the name in the title bar
 * and places a FoldedConversationListFragment for that key in the fragment container.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

/**
 * 官方折叠账号 消息列表activity
 */
public class FoldedConversationListActivity extends ChatUiBaseActivity {

    /**
     * Both keys are private, so buildExtras is the way callers build an intent this activity
     * accepts.
     */
    private static final String EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY = "com.cydetec.im.conv.folded_official_account_config_key";
    private static final String EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME = "com.cydetec.im.conv.folded_official_account_config_name";
    // 跳转的时候需要
    public static Bundle buildExtras(@NonNull ConvListFoldedAccountBean foldedAccountBean) {
        Bundle extras = new Bundle();
        // Reads mFoldedAccountBean without a null check, so the bean passed in must carry one.
        extras.putString(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY, foldedAccountBean.mFoldedAccountBean.key);
        extras.putString(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME, foldedAccountBean.mFoldedAccountBean.name);
        return extras;
    }

    //region member variables
    private TextView mTitleTextView;
    //endregion

    //region Activity lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //region intent检查
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String foldedOfficialAccountKey = intent.getStringExtra(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_KEY);
        String foldedOfficialAccountName = intent.getStringExtra(EXTRA_FOLDED_OFFICIAL_ACCOUNT_CONFIG_NAME);
        // Both values are required: the name becomes the title and the key picks which group the
        // fragment shows.
        if (TextUtils.isEmpty(foldedOfficialAccountKey) || TextUtils.isEmpty(foldedOfficialAccountName)) {
            ToastUtil.toast(this, R.string.chatui_chat_wrong_argument);
            finish();
            return;
        }
        //endregion

        //region title bar & fragment container
        setContentView();
        initTitleBar(foldedOfficialAccountName);
        initFoldedConversationListFragment(foldedOfficialAccountKey);
        //endregion
    }
    //endregion

    //region init view
    protected void setContentView() {
        setContentView(R.layout.chatui_activity_simple);
    }

    protected void initTitleBar(@NonNull String title) {
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here `this` is the click listener, not the activity. When the bridge returns 1
                // the click stops there and the activity stays open.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                finish();
            }
        });
        mTitleTextView = findView(R.id.base_title_center_title);
        mTitleTextView.setText(title);
    }

    protected void initFoldedConversationListFragment(String foldedOfficialAccountKey) {
        FoldedConversationListFragment foldedConversationListFragment = FoldedConversationListFragment.newInstance(foldedOfficialAccountKey);
        // replace leaves one list fragment in the container. commitAllowingStateLoss lets the
        // commit go through even after the activity state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chatui_fragment_container, foldedConversationListFragment)
                .commitAllowingStateLoss();
    }
    //endregion
}
