/*
 * Shows a group conversation's name card, and lets the user save it as an image or relay it as an
 * invitation message. onCreate reads the conversation id from the intent and fetches the
 * conversation detail. showData then fills in the name, id and avatar and fetches the share info,
 * which carries the QR code URL and the card's sign and ts. The save and relay buttons get their
 * shared listener only after that share info arrives, so both actions can rely on mConvBean and
 * mConvShareResult being set.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class GroupConvNameCardActivity extends ChatUiBaseActivity {
    private static final String TAG = GroupConvNameCardActivity.class.getSimpleName();

    /**
     * Conversation id from the launching intent; 0 means the id was missing and the screen closes
     * in onCreate.
     */
    private long mConvId;
    private ModalLoadingView mLoadingView;
    private MyInfoBean mMyInfoBean;
    private ConvBean mConvBean;
    private ConvShareResult mConvShareResult;
    private ViewGroup mNameCardLayout;
    private TextView mGroupNameTv;
    private TextView mGroupIdTv;
    private ImageView mQrCodeIv;
    private ImageView mGroupAvatar;
    private TextView mSaveTv;
    private TextView mReplayTv;

    /**
     * Upper bound on how many member names replayNameCard writes into the invitation content.
     */
    public static final int MAX_CONTENT_MEMBER_SIZE = 10;

    /**
     * Holds the conversation-detail request so onDestroy can unsubscribe it.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    /**
     * Only the id is put in the intent, under the same key onCreate reads; the full conversation
     * is fetched again on start.
     */
    public static Intent getStartIntent(Context context, ConvBean convBean) {
        Intent intent = new Intent(context, GroupConvNameCardActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.convId", convBean.convId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_conv_name_card);
        // Views are looked up before any request starts, because the fetch callbacks and showData
        // write to these fields.
        initViews();
        Bundle args = getIntent().getExtras();
        mMyInfoBean = ChatUiSdk.getMyInfo();
        // Bundle.getLong returns 0 for an absent key, so a missing id and missing extras both end
        // in the else branch below.
        mConvId = null != args ? args.getLong("com.cydetec.sdk.chatui.conv.group.convId") : 0;
        // All three must hold to load the card; otherwise a wrong-argument toast is shown and the
        // activity finishes.
        if (args != null && mConvId != 0 && mMyInfoBean != null) {
            mCompositeSubscription.add(IM.getInstance()
                    .fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
                        @Override
                        public void onResponse(ConvBean convBean) {
                            // A null detail is handled like a failed request: toast and finish,
                            // since every later step reads mConvBean.
                            if (convBean != null) {
                                mConvBean = convBean;
                                showData();
                            } else {
                                String error = getString(R.string.chatui_chat_wrong_argument);
                                ToastUtil.toast(GroupConvNameCardActivity.this, error);
                                finish();
                            }
                        }

                        @Override
                        public void onError(IMException e) {
                            String failGetConvDetailStr = getString(R.string.chatui_chat_wrong_argument);
                            ToastUtil.toast(GroupConvNameCardActivity.this, failGetConvDetailStr);
                            Logg.w(TAG, failGetConvDetailStr, e);
                            finish();
                        }
                    }));

        } else {
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initViews() {
        mLoadingView = new ModalLoadingView(this);
        TextView titleTextView = findView(R.id.base_title_center_title);
        titleTextView.setText(R.string.chatui_chat_group_detail_group_name_card);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1 the click is dropped and the screen stays
                // open.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                finish();
            }
        });
        mNameCardLayout = findViewById(R.id.name_card_layout);
        mGroupNameTv = findViewById(R.id.name_card_group_name);
        mGroupIdTv = findViewById(R.id.name_card_group_id);
        mSaveTv = findViewById(R.id.name_card_save);
        mReplayTv = findViewById(R.id.name_card_relay);
        mQrCodeIv = findViewById(R.id.name_card_qr_code);
        mGroupAvatar = findViewById(R.id.namr_card_avatar);
        // Lets saveQrToDcim read the whole card layout (name, id, avatar and QR code) as a bitmap
        // through getDrawingCache.
        mNameCardLayout.setDrawingCacheEnabled(true);
    }

    /**
     * Shared by the save and relay buttons and dispatched by view id; showData attaches it only
     * after the share info is loaded.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                return;
            }
            int id = v.getId();
            if (id == R.id.name_card_save) {
                saveQrToDcim();
            } else if (id == R.id.name_card_relay) {
                replayNameCard();
            }
        }
    };

    /**
     * Saves a bitmap snapshot of the card layout, not only the QR image. A null drawing cache, or
     * any exception while inserting or scanning, ends in the failure toast. If insertImage returns
     * null, Uri.parse throws and that also lands in the catch.
     */
    private void saveQrToDcim() {
        Bitmap bitmap = mNameCardLayout.getDrawingCache();
        if (bitmap == null) {
            ToastUtil.toast(this, R.string.chatui_group_name_card_save_qr_code_failed);
        } else {
            try {
                //保存图片到系统图册
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                        getString(R.string.chatui_group_name_card_file_name, mConvBean.name), getString(R.string.chatui_group_name_card_description, mConvBean.name));
                // Broadcasts the URI returned by the media store so the media scanner picks up the
                // new image.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                sendBroadcast(intent);
                ToastUtil.toast(this, R.string.chatui_group_name_card_save_qr_code_success);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.toast(this, R.string.chatui_group_name_card_save_qr_code_failed);
            }
        }
    }

    /**
     * Builds a group invitation card from the conversation detail and the share card's sign and
     * ts, then hands the formatted message to the host's relay screen.
     */
    private void replayNameCard() {
        GroupInvitationCardMsgBean bean = new GroupInvitationCardMsgBean();
        bean.avatar = mConvBean.avatarUrl;
        bean.name = mConvBean.name;
        bean.convId = mConvBean.convId;
        bean.shareUcid = ChatUiSdk.getMyInfo().userId;
        bean.sign = mConvShareResult.card.sign;
        bean.ts = mConvShareResult.card.ts;
        bean.desc = getString(R.string.chatui_chat_msg_display_type_group_invitation_card_msg);
        // The content is the formatted invitation header followed by member names joined with "、".
        // For example, 12 members give a header formatted with 12, then the first 10 names.
        if (CollectionUtil.isNotEmpty(mConvBean.members)) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.getString(R.string.chatui_group_invitation_content, mConvBean.members.size()));
            int length = mConvBean.members.size();
            if (length > MAX_CONTENT_MEMBER_SIZE) {
                length = MAX_CONTENT_MEMBER_SIZE;
            }
            for (int i = 0; i < length; i++) {
                sb.append(mConvBean.members.get(i).name);
                sb.append("、");
            }
            // Each name is appended with a trailing "、", so the last one is removed here. A name
            // is always appended first, because this branch only runs on a non-empty member list.
            sb.deleteCharAt(sb.length() - 1);
            bean.content = sb.toString();
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToReplayActivity(this, 122, MsgContentUtils.formatGroupInvitationCardBean(bean));
    }

    /**
     * The loading view stays up until the share-info request answers; the name, id and avatar are
     * shown right away from mConvBean.
     */
    private void showData() {
        mLoadingView.show();
        mGroupNameTv.setText(mConvBean.name);
        // The id is turned into a string for the format argument.
        mGroupIdTv.setText(getString(R.string.chatui_group_name_card_id, "" + mConvBean.convId));
        ConvUiHelper.loadAvatar(this, mConvBean.avatarUrl, mGroupAvatar, R.dimen.chatui_dimen_64dp, R.dimen.chatui_dimen_64dp, false);
        // This request is not in mCompositeSubscription; it is tied to the activity through
        // LifecycleCallbackListener instead.
        IM.getInstance().fetchGroupConvShareInfo(mConvBean.convId, new LifecycleCallbackListener<BaseResponse<ConvShareResult>>(this) {
            @Override
            public void onResponseImpl(BaseResponse<ConvShareResult> response) {
                mLoadingView.dismiss();
                // Without a QR code URL the card cannot be shown, so any missing level of the
                // response closes the screen.
                if (response == null || response.data == null || response.data.qrcode == null || TextUtils.isEmpty(response.data.qrcode.url)) {
                    ToastUtil.toast(GroupConvNameCardActivity.this, R.string.chatui_chat_detail_get_info_failed);
                    finish();
                    return;
                }
                mConvShareResult = response.data;
                CydetecImageLoader.loadCenterInside(GroupConvNameCardActivity.this, mConvShareResult.qrcode.url,
                        R.drawable.chatui_image_group_name_card_qr_placeholder,
                        R.drawable.chatui_image_group_name_card_qr_placeholder, mQrCodeIv);
                // Enabling save and relay only here guarantees mConvShareResult is non-null when
                // replayNameCard reads its card.
                mSaveTv.setOnClickListener(mOnclickListener);
                mReplayTv.setOnClickListener(mOnclickListener);
            }

            @Override
            public void onErrorImpl(IMException e) {
                // The loading view is dismissed before finishing so the modal does not outlive the
                // failed request.
                mLoadingView.dismiss();
                ToastUtil.toast(GroupConvNameCardActivity.this, R.string.chatui_chat_detail_get_info_failed);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending conversation-detail request.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
