/*
 * Hosts the chat screen. It inflates the layout, wires up the title bar and places a ChatFragment
 * built from the launching intent's extras. The fragment reports entering and quitting a
 * conversation through ConversationChangedListener. On enter, the activity stores the ConvBean,
 * rebuilds the title and detail button, and posts a ChatStatesEvent carrying the conversation id.
 * On quit or onStop it posts id 0, and onStart posts the stored id again, so the event tracks
 * whether this chat is in the foreground.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.i.eventbus.PluginEventBus;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.plugin.fjhim.event.ChatStatesEvent;
import com.cydetec.sdk.chatui.conv.common.CommonConvDetailActivity;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.im.bean.ConvBean;

public class ChatActivity extends ChatUiBaseActivity implements ConversationChangedListener {

    protected ImageButton mDetailButton;
    protected TextView mTitleTextView;

    private ChatFragment mChatFragment;
    protected ConvBean mConvBean;

    /**
     * Request codes at or above this value are forwarded to the chat function item dependency in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_FIRST = 1000;

    /**
     * Fraction of the screen width the title text may take before it is truncated.
     */
    public static final float TITLE_SCREEN_WIDTH_PERCENT = 0.58f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because initTitleBar looks up views inside it and
        // initChatFragment places the fragment into its container.
        setContentView();
        initTitleBar();
        initChatFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle arguments = intent.getExtras();
        // An intent without extras leaves the current conversation unchanged. Otherwise the
        // existing fragment is reset with the new arguments instead of being replaced.
        if (arguments != null) {
            mChatFragment.resetConversation(arguments);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void setContentView() {
        setContentView(R.layout.chatui_activity_simple);
    }

    protected void initTitleBar() {
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when the analytics bridge does not return 1.
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    finish();
                }
            }
        });
        mTitleTextView = findView(R.id.base_title_center_title);
        mDetailButton = findView(R.id.base_title_right_image_btn);
    }

    protected void setupTitleBar(@NonNull final ConvBean convBean) {
        setupTitle(convBean);
        setupRightButton(convBean);
    }

    protected void setupTitle(@NonNull final ConvBean convBean) {
        // The member-count suffix is added after truncation, so the width limit does not account
        // for it.
        CharSequence title = ConvUiHelper.getDisplayAgentName(this, convBean);
        title = ConvUiHelper.truncateLongTitle(this, mTitleTextView.getPaint(), title, TITLE_SCREEN_WIDTH_PERCENT);
        // 群聊标题后附带成员数
        if (convBean.convType == 2) {
            int count = convBean.members.size();
            title = title + "(" + count + ")";
        }
        Logg.i(TAG, "setConversationTitle, title: " + title);
        mTitleTextView.setText(title);
    }

    protected void setupRightButton(@NonNull final ConvBean convBean) {
        final String myUserId = ConvUiHelper.getMyUserId();
        boolean isUserInGroupConv = ConvUtil.isUserInGroupConv(convBean, myUserId);
        // The button is shown only when ConvUtil reports the current user as being in the
        // conversation. It is hidden otherwise, but its icon and listener are still set.
        mDetailButton.setVisibility(isUserInGroupConv ? View.VISIBLE : View.GONE);
        mDetailButton.setImageResource(getDetailButtonDrawableRes(convBean));
        mDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    goToDetailActivity(convBean);
                }
            }
        });
    }

    @DrawableRes
    protected int getDetailButtonDrawableRes(@NonNull final ConvBean convBean) {
        // Type 2 gets the group detail icon. Every other type gets the user detail icon.
        return convBean.convType == 2 ? R.drawable.chatui_override_chat_group_detail_icon : R.drawable.chatui_chat_user_detail_icon;
    }

    protected void goToDetailActivity(@NonNull final ConvBean convBean) {
        // Types 2, 1 and 3 open the group, common and account detail screens respectively. Any
        // other type does nothing on click.
        if (convBean.convType == 2) {
            startActivity(GroupConvDetailActivity.getStartIntent(this, convBean));
        } else if (convBean.convType == 1) {
            startActivity(CommonConvDetailActivity.getStartIntent(this, convBean));
        } else if (convBean.convType == 3) {
            startActivity(AccountConvDetailActivity.getStartIntent(this, convBean));
        }
    }

    protected void initChatFragment() {
        // The activity's intent extras become the fragment's arguments, so the same data decides
        // which conversation is shown.
        mChatFragment = ChatFragment.newInstance(getIntent().getExtras());
        mChatFragment.setConversationChangedListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.chatui_fragment_container, mChatFragment);
        // Commits even if the state has already been saved, accepting that the transaction may be
        // lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= REQUEST_CODE_FIRST) {
            ChatUiSdk.getChatFunctionItemDependency().onChatActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConversationEnter(@NonNull ConvBean conversation) {
        mConvBean = conversation;
        PluginEventBus.post(new ChatStatesEvent(mConvBean.convId));
        setupTitleBar(conversation);
    }

    @Override
    public void onConversationQuit(@NonNull ConvBean conversation) {
        // Posts 0 whichever conversation is quitting.
        PluginEventBus.post(new ChatStatesEvent(0L));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mConvBean != null) {
            PluginEventBus.post(new ChatStatesEvent(mConvBean.convId));
        }
    }

    @Override
    protected void onStop() {
        // Posted before super.onStop, so the foreground id is cleared before the activity finishes
        // stopping.
        PluginEventBus.post(new ChatStatesEvent(0L));
        super.onStop();
    }
}
