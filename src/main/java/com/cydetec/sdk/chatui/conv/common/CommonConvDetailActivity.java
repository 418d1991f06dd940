/*
 * Shows the detail page of a conversation: it reads the conversation id from the launch intent,
 * and when the id is nonzero it places a CommonConvDetailFragment built from the same extras and
 * sets the title; otherwise it shows a wrong-argument toast and closes.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 通用会话详情页
 */
public class CommonConvDetailActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private TextView mTitleTextView;
    private ConvBean mConvBean;
    private long mConvId;
    private CommonConvDetailFragment mFragment;

    public static Intent getStartIntent(@NonNull Context context, @NonNull ConvBean convBean) {
        // Only convId goes into the intent; the rest of convBean is not passed, and the fragment
        // later gets these extras as its arguments.
        Intent intent = new Intent(context, CommonConvDetailActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.common.convId", convBean.convId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_common_conv_detail);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = findView(R.id.base_title_center_title);

        Bundle bundle = getIntent().getExtras();
        // Bundle.getLong returns 0 for a missing key, so an absent extra and an explicit 0 are
        // both rejected below.
        mConvId = bundle != null ? bundle.getLong("com.cydetec.sdk.chatui.conv.common.convId") : 0;
        if (bundle != null && mConvId != 0) {
            mFragment = CommonConvDetailFragment.newInstance(bundle);
            // commitAllowingStateLoss lets the transaction run even after the state was saved, at
            // the cost of it being lost if that state is restored.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.chatui_fragment_common_conv_detail_container, mFragment)
                    .commitAllowingStateLoss();
            setupTitleBar();
        } else {
            Toast.makeText(CommonConvDetailActivity.this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1 the click is not handled further.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.base_title_action_back) {
            finish();
        }
    }

    private void setupTitleBar() {
        mTitleTextView.setText(getString(R.string.chatui_chat_common_detail_title_text));
    }
}
