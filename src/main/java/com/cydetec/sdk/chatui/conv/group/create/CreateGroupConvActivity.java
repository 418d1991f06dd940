/*
 * Hosts the group-creation fragment, which is built from this activity's intent extras, inside a
 * title bar with back, title and a create button. The fragment reports the selected member count
 * through Callback, and that count drives the create button's label and enabled state. Tapping
 * create hands mCreateGroupCallBack to the fragment and keeps the returned subscription so that
 * onDestroy can cancel it. A successful creation in mode 0 opens the new chat, and every success
 * finishes this activity.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;

import rx.Subscription;

/**
 * 创建群聊会话的Activity
 */
public class CreateGroupConvActivity extends ChatUiBaseActivity implements View.OnClickListener,
        CreateGroupConvFragment.Callback {

    private TextView mCreateGroupTextView;
    private CreateGroupConvFragment mCreateGroupConvFragment;
    /**
     * Only the subscription from the most recent create tap is kept here and cancelled in
     * onDestroy.
     */
    private Subscription mCreateGroupConvSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 避免沉浸式状态栏
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_create_group_conv);

        // 预处理
        Bundle arguments = getIntent().getExtras();
        // All extras are passed whole to the fragment, so missing extras fail fast with an
        // exception instead of creating an empty fragment.
        if (arguments == null) {
            throw new IllegalArgumentException("no argument provided, " +
                    "see docs of this Activity for detail");
        }

        // 创建 CreateGroupConvFragment
        mCreateGroupConvFragment = CreateGroupConvFragment.newInstance(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_create_group_conv_fragment_container, mCreateGroupConvFragment)
                .commit();

        // 返回按钮
        findView(R.id.base_title_action_back).setOnClickListener(this);

        // bar 的中间文字
        TextView titleTextView = findView(R.id.base_title_center_title);
        titleTextView.setText(R.string.chatui_group_create_activity_title);

        // 右边 "创建/确定" 按钮
        mCreateGroupTextView = (TextView) findView(R.id.base_title_right_text_btn);
        mCreateGroupTextView.setVisibility(View.VISIBLE);
        // The colour selector lets the button text change with its state, so the disabled state
        // set in onSelectedMemberCountChanged looks different from the enabled one.
        ColorStateList colorStateList = ResourcesCompat.getColorStateList(getResources(),
                R.color.chatui_title_bar_btn_text_selector, getTheme());
        mCreateGroupTextView.setTextColor(colorStateList);

        // "创建/确定" 按钮点击事件连接到 Fragment 处理
        mCreateGroupTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return value of 1 from the analytics bridge stops the click here, so no create
                // request starts.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                mCreateGroupConvSubscription = mCreateGroupConvFragment.onClickCreateButton(mCreateGroupCallBack);
            }
        });

        // 设置依赖关系
        mCreateGroupConvFragment.setCallback(this);
    }

    @Override
    protected void onDestroy() {
        if (mCreateGroupConvSubscription != null) {
            mCreateGroupConvSubscription.unsubscribe();
            mCreateGroupConvSubscription = null;
        }
        super.onDestroy();
    }

    /**
     * Receives the outcome of the create request started by the create button.
     */
    private CreateGroupConvFragment.CreateGroupCallback mCreateGroupCallBack
            = new CreateGroupConvFragment.CreateGroupCallback() {

        @Override
        public void onCreateSucceed(@NonNull final ConvBean convBean,
                                    int mode) {
            // Only mode 0 opens the chat for the new conversation's id; any other mode just closes
            // this screen.
            if (mode == 0) {
                Bundle bundle = ChatFragment.buildIntentExtras()
                        .convId(convBean.convId)
                        .get();
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(CreateGroupConvActivity.this, bundle);
            }
            finish();
        }

        // Nothing happens on failure, so the activity stays open and the user can tap create
        // again.
        @Override
        public void onCreateFailed(int mode) {
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; the create button has its own listener.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        final int viewId = v.getId();
        if (viewId == R.id.base_title_action_back) {
            finish();
        }
    }

    @Override
    public void onSelectedMemberCountChanged(int currentSelectedMemberCount) {
        // For example, 3 selected members shows the numbered label with 3 and enables the button;
        // 0 shows the plain label and disables it so an empty group cannot be submitted.
        if (currentSelectedMemberCount > 0) {
            mCreateGroupTextView.setText(getString(R.string.chatui_group_create_ok_btn_with_num,
                    currentSelectedMemberCount));
            // Enabling only when the button is currently disabled avoids a redundant call on every
            // count change.
            if (!mCreateGroupTextView.isEnabled()) {
                mCreateGroupTextView.setEnabled(true);
            }
        } else {
            mCreateGroupTextView.setText(R.string.chatui_group_create_ok_btn);
            mCreateGroupTextView.setEnabled(false);
        }
    }
}
