/*
 * Hosts the group conversation detail fragment and keeps the title bar in step with it. onCreate
 * checks the convId extra, passes the whole extras bundle to the fragment, and registers this
 * activity as the fragment's callback. The fragment reports each new ConvBean through
 * onConvBeanUpdated, which sets the title again with the member count, and asks the activity to
 * close through onDeleteAndLeaveGroup.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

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
 * Description：群聊-会话详情Activity
 * <p>
 */
public class GroupConvDetailActivity extends ChatUiBaseActivity implements
        View.OnClickListener, GroupConvDetailFragment.Callback {
    private long mConvId;
    private ConvBean mConvBean;
    private TextView mTitleTextView;
    private GroupConvDetailFragment mFragment;

    /**
     * Only the convId is put in the intent; the fragment later receives these same extras from
     * onCreate.
     */
    public static Intent getStartIntent(@NonNull Context context, @NonNull ConvBean convBean) {
        Intent intent = new Intent(context, GroupConvDetailActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.convId", convBean.convId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_conv_detail);
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = findView(R.id.base_title_center_title);
        Bundle args = getIntent().getExtras();
        mConvId = args == null ? 0 : args.getLong("com.cydetec.sdk.chatui.conv.group.convId");
        // A missing bundle and a zero or absent convId are treated alike: toast and close, with no
        // fragment added.
        if (args == null || mConvId == 0) {
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mFragment = GroupConvDetailFragment.newInstance(args);
            // The callback is set before the transaction is committed, so the fragment already
            // holds it when it is attached.
            mFragment.setCallback(this);
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved, at the cost of the change not being restored with that state.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.chatui_fragment_group_conv_detail_container, mFragment)
                    .commitAllowingStateLoss();
            // The title is set at once with 0 members, because mConvBean stays null until the
            // fragment reports one.
            setupTitleBar();
        }
    }

    @Override
    public void onClick(View v) {
        if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
            int id = v.getId();
            if (id == R.id.base_title_action_back) {
                finish();
            }
        }
    }

    /**
     * 更新标题文案
     */
    private void setupTitleBar() {
        // For a ConvBean with 5 members, the title string is formatted with 5; before any update
        // the count is 0.
        int numMembers = mConvBean == null ? 0 : mConvBean.members.size();
        mTitleTextView.setText(
                getString(R.string.chatui_chat_group_detail_title_text, numMembers));
    }

    @Override
    public void onConvBeanUpdated(ConvBean newConvBean) {
        mConvBean = newConvBean;
        setupTitleBar();
    }

    @Override
    public void onDeleteAndLeaveGroup() {
        // Leaving the group ends this screen; nothing else is done here.
        finish();
    }
}
