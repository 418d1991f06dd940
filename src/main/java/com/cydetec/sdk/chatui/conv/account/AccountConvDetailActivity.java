/*
 * Hosts the account conversation detail screen and its title bar. Either start-intent builder puts
 * the account ucid into the intent extras, and onCreate hands all extras to
 * AccountConvDetailFragment as its arguments. The fragment reports the fetched account details
 * through a callback, and that callback writes the account name into the title. The title bar's
 * back button finishes the activity.
 */
package com.cydetec.sdk.chatui.conv.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class AccountConvDetailActivity extends ChatUiBaseActivity implements View.OnClickListener {

    private TextView mTitleTextView;
    private AccountConvDetailFragment mFragment;

    public static Intent getStartIntent(@NonNull Context context, @NonNull String accountUcid) {
        Intent intent = new Intent(context, AccountConvDetailActivity.class);
        intent.putExtra(AccountConvDetailFragment.EXTRA_ACCOUNT_UCID, accountUcid);
        return intent;
    }

    /**
     * When the conversation's peer can't be resolved, no ucid extra is written; the fragment then
     * finds an empty ucid, shows a wrong-argument toast and finishes this activity.
     */
    public static Intent getStartIntent(@NonNull Context context, @NonNull ConvBean convBean) {
        Intent intent = new Intent(context, AccountConvDetailActivity.class);
        ShortUserInfo accountInfo = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId, convBean);
        if (accountInfo != null) {
            intent.putExtra(AccountConvDetailFragment.EXTRA_ACCOUNT_UCID, accountInfo.ucid);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_account_conv_detail);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = findView(R.id.base_title_center_title);

        // The whole extras bundle becomes the fragment's arguments, so the EXTRA_ACCOUNT_UCID
        // written by getStartIntent is what processArguments reads there.
        Bundle fragmentBundle = getIntent().getExtras();
        mFragment = AccountConvDetailFragment.newInstance(fragmentBundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.chatui_fragment_account_conv_detail_container, mFragment)
                .commitAllowingStateLoss();

        // Setting the callback after the commit still works because the commit runs asynchronously
        // and the fragment fires the callback only from the response of a fetch it starts in
        // onViewCreated.
        mFragment.setGetAccountDetailCallback(new AccountConvDetailFragment.GetAccountDetailCallback() {
            @Override
            public void onAccountDetailGot(AccountDetailInfo accountDetailInfo) {
                mTitleTextView.setText(accountDetailInfo.name);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge consumes the click, so the back handling
        // below is skipped.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        }
    }
}
