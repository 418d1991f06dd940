/*
 * Shows a translucent prompt for an incoming message in a conversation, with a 60-second countdown
 * that closes it. startActivity and buildExtras pack a ConvBean and a Msg. onCreate finishes at
 * once if either is missing. Otherwise it builds the views, starts the timer, registers for IM
 * pushes and sets the static sIsShowing flag. onDestroy clears that flag, cancels the timer and
 * unregisters the listener. Type-2 messages fill in a house card. Later type-2 pushes from other
 * conversations raise a counter shown in a prompt line. Tapping the respond button opens this
 * conversation's chat and closes the prompt.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.ui.view.corner.RoundCornerLinearLayout;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.chat.listitem.SecondHandHouseMsgHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class MsgScreenPromptActivity extends ChatUiBaseActivity implements View.OnClickListener, IMPushListener {

    private static final String EXTRA_CONV_BEAN = "msg.screen.prompt.convBean";
    private static final String EXTRA_MSG = "msg.screen.prompt.msg";

    /**
     * Static, so every instance shares it. It becomes true only after the extras check passes, and
     * each onDestroy sets it back to false.
     */
    public static boolean sIsShowing;
    private ConvBean mConvBean;
    private Msg mMsg;

    private ImageView mAvatarIv;
    private TextView mUserNameTv;
    private TextView mTitleTv;
    private TextView mCountdownTv;
    private RoundCornerLinearLayout mChatMsgCardContainer;
    private LinearLayout mResponseImmediatelyBtn;
    private TextView mPromptTv;

    /**
     * Counts type-2 pushes from conversations other than mConvBean that arrived while this prompt
     * was open.
     */
    private int mCurrentOnlineDaikanNum = 0;

    public static Bundle buildExtras(ConvBean convBean, Msg msg) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_CONV_BEAN, convBean);
        extras.putParcelable(EXTRA_MSG, msg);
        return extras;
    }

    public static void startActivity(Context context, ConvBean convBean, Msg msg) {
        Intent intent = new Intent(context, MsgScreenPromptActivity.class);
        intent.putExtras(buildExtras(convBean, msg));
        context.startActivity(intent);
    }

    @Override
    protected int initThemeResId() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    /**
     * Assigns both fields as a side effect. Returns false if the bundle is null or either value is
     * missing.
     */
    private boolean checkExtraExist(@Nullable Bundle bundle) {
        if (bundle == null) {
            return false;
        } else {
            mConvBean = bundle.getParcelable(EXTRA_CONV_BEAN);
            mMsg = bundle.getParcelable(EXTRA_MSG);
            return mConvBean != null && mMsg != null;
        }
    }

    /**
     * Runs 60 s and ticks every second. The label is "00:" plus whole seconds left, so 45300 ms
     * shows "00:45". There is no zero padding, so 9 s shows "00:9". The timer is created with the
     * activity but starts only in initView.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mCountdownTv.setText("00" + ":" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and window setup come before super.onCreate and setContentView, so they are in
        // place when the content view is built.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_msg_screen_prompt);
        Bundle bundle = getIntent().getExtras();
        // With missing extras the activity closes without building views, starting the timer or
        // registering for pushes.
        if (!checkExtraExist(bundle)) {
            finish();
        } else {
            initView();
            IM.getInstance().registerIMPushListener(this);
            sIsShowing = true;
        }
    }

    @Override
    protected void onDestroy() {
        sIsShowing = false;
        mCountDownTimer.cancel();
        IM.getInstance().unregisterIMPushListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    private void initView() {
        mAvatarIv = findView(R.id.iv_avatar);
        mUserNameTv = findView(R.id.tv_user_name);
        mTitleTv = findView(R.id.tv_title);
        mCountdownTv = findView(R.id.tv_countdown);
        mChatMsgCardContainer = findView(R.id.chat_msg_card_container);
        mResponseImmediatelyBtn = findView(R.id.ll_response_immediately);
        mPromptTv = findView(R.id.tv_prompt);

        // When there is no peer info, the avatar and name stay as the layout defines them.
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(mConvBean);
        if (peerInfo != null) {
            ConvUiHelper.loadAvatar(this, peerInfo.avatar, mAvatarIv, R.dimen.dimen_50dp, R.dimen.dimen_50dp, false);
            mUserNameTv.setText(ConvUiHelper.getPeerDisplayName(peerInfo));
        }
        initMsgCardView();
        mResponseImmediatelyBtn.setOnClickListener(this);
        mCountDownTimer.start();
    }

    private void initMsgCardView() {
        // Only message type 2 fills in the title and card. Other types leave both as laid out.
        int msgType = mMsg.getMsgType();
        switch (msgType) {
            // second-hand house card
            case 2: {
                mTitleTv.setText(R.string.chatui_request_online_daikan);
                initSecondHandCardView();
                break;
            }
        }
    }

    private void initSecondHandCardView() {
        // If the content does not parse, fromJson returns null and the card stays empty. Otherwise
        // the helper fills a holder built from this activity.
        SecondHandHouseCardBean cardBean = (SecondHandHouseCardBean) JsonTools.fromJson(mMsg.getMsgContent(), SecondHandHouseCardBean.class);
        if (cardBean != null) {
            SecondHandHouseMsgHelper.ViewHolder viewHolder = new SecondHandHouseMsgHelper.ViewHolder(this);
            SecondHandHouseMsgHelper.setupHouseCardView(this, viewHolder, cardBean, UiConstant.getHouseDefaultImageLong());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        // Passes only the conversation id to the chat screen through the SDK's jump dependency,
        // then closes the prompt.
        if (id == R.id.ll_response_immediately) {
            Bundle bundle = new ChatFragmentExtrasBuilder()
                    .convId(mConvBean.convId)
                    .get();
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(this, bundle);
            finish();
        }
    }

    @Override
    public void onIMPushArrived(IMPushBean imPushBean) {
        ConvBean convBean = imPushBean.convBean;
        Msg msg = imPushBean.msg;
        if (convBean == null || msg == null) {
            return;
        }

        int msgType = msg.getMsgType();
        switch (msgType) {
            // second-hand house card
            case 2:
                handleSecondHandHouseOnlineDiakanMsg(convBean);
                break;
        }
    }

    private void handleSecondHandHouseOnlineDiakanMsg(@NonNull ConvBean convBean) {
        // Pushes for the prompt's own conversation are not counted. For others the count goes up
        // by one, so the second such push shows the prompt text with 2.
        if (mConvBean.convId != convBean.convId) {
            mCurrentOnlineDaikanNum++;
            if (mCurrentOnlineDaikanNum > 0) {
                mPromptTv.setVisibility(View.VISIBLE);
                mPromptTv.setText(getString(R.string.chatui_request_online_daikan_prompt, mCurrentOnlineDaikanNum));
            }
        }
    }

}
