/*
 * Shows the settings screen of a one-to-one conversation: the peer's avatar and name,
 * do-not-disturb and stick-top switches, a message-history search entry and a shortcut to build a
 * group that starts with the peer. On view creation the fragment shows a modal loader, reads the
 * conversation id from its arguments and fetches the conversation through IM. Once that arrives,
 * it fills the peer row, seeds both switches from the local conversation, then lets a server
 * config request override them. Click handlers for the member row, add button and switches are
 * attached only at that point. Requests go into one composite subscription that onDestroyView
 * cancels.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;

import rx.Subscription;

/**
 * Implements View.OnClickListener itself so one onClick dispatches the member row, the add button
 * and both switches by view id.
 */
public class CommonConvDetailFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback,
        View.OnClickListener {

    /**
     * Argument key for the conversation id as a long; a missing bundle or a value of 0 makes
     * processArguments toast an error and finish the host activity.
     */
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.conv.common.convId";
    private ConvBean mConvBean;
    private View mCommonMember;
    private View mCreateGroupConv;
    private TextView mMyNameTv;
    private ImageView mMyAvatarIv;
    private MyInfoBean mMyInfoBean;
    private long mConvId;
    private CheckBox mDoNotDisturbCheckBox;
    private CheckBox mStickTopCheckBox;
    private ModalLoadingView mProgressBar;
    /**
     * Pending request per switch, kept so a repeated tap can cancel the previous request for the
     * same setting before sending a new one.
     */
    private Subscription mDoNotDisturbSubscription;
    private Subscription mStickTopSubscription;
    /**
     * Collects every network subscription of this fragment so onDestroyView can cancel them
     * together and no callback reaches views that are gone.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * The other participant, resolved from the conversation in refreshUiWithData; stays null until
     * then or when ConvUiHelper finds no peer.
     */
    private ShortUserInfo mCommonMemberInfo;

    public CommonConvDetailFragment() {
    }

    /**
     * Expects the bundle to hold EXTRA_CONV_ID; the fragment reads it in processArguments after
     * its view is created.
     */
    public static CommonConvDetailFragment newInstance(@NonNull Bundle bundle) {
        CommonConvDetailFragment fragment = new CommonConvDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the argument bundle from the bean's convId only; the full conversation is fetched
     * again once the view exists.
     */
    public static CommonConvDetailFragment newInstance(@NonNull ConvBean convBean) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_CONV_ID, convBean.convId);
        return newInstance(bundle);
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_common_conv_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        mMyInfoBean = ChatUiSdk.getMyInfo();
        processArguments();
    }

    /**
     * Dismisses the loader in case the config request never answered, then cancels all outstanding
     * requests before the views are released.
     */
    @Override
    public void onDestroyView() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * The loader is shown here, before any data exists, and is dismissed only by the config
     * callbacks in refreshUiWithData or by onDestroyView.
     */
    private void initView(View view) {
        mProgressBar = new ModalLoadingView(getActivity());
        mProgressBar.show();
        mCommonMember = ViewHelper.findView(view, R.id.chatui_common_member);
        mCreateGroupConv = ViewHelper.findView(view, R.id.chatui_common_add);
        mDoNotDisturbCheckBox = ViewHelper.findView(view, R.id.chatui_chat_detail_btn_do_not_disturb);
        mStickTopCheckBox = ViewHelper.findView(view, R.id.chatui_chat_detail_btn_stick_top);
        mMyAvatarIv = ViewHelper.findView(view, R.id.chatui_common_avatar_iv);
        mMyNameTv = ViewHelper.findView(view, R.id.chatui_common_user_name_tv);
        // This listener is set before the conversation loads and reads mConvBean directly, passing
        // its id and name plus an empty search keyword.
        ViewHelper.findView(view, R.id.chatui_conv_detail_search_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1 the click is consumed there and the search
                // screen is not opened; onClick uses the same check.
                if(1!=AnalyticsEventsBridge.onViewClick(v,this)){
                    SingleSearchActivity.startSeatchMsgRecordForConvActivity(
                            getActivity(),
                            mConvBean.convId,
                            mConvBean.name,
                            "");
                }

            }
        });
    }

    /**
     * Example: no bundle gives mConvId 0, which takes the else branch, so the user sees the
     * wrong-argument toast and the activity closes; a non-zero id with known own info starts the
     * detail fetch.
     */
    private void processArguments() {
        Bundle argument = getArguments();
        mConvId = (argument != null) ? argument.getLong(EXTRA_CONV_ID) : 0;
        if (0 != mConvId && mMyInfoBean != null) {
            mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
                @Override
                public void onResponse(ConvBean result) {
                    // A null conversation is handled like a failed fetch: same toast, then the
                    // activity finishes.
                    if (result != null) {
                        mConvBean = result;
                        refreshUiWithData();
                    } else {
                        String error = getString(R.string.chatui_chat_wrong_argument);
                        ToastUtil.toast(getContext(), error);
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(IMException e) {
                    String failGetConvDetailStr = getString(R.string.chatui_chat_wrong_argument);
                    ToastUtil.toast(getContext(), failGetConvDetailStr);
                    Logg.w(TAG, failGetConvDetailStr, e);
                    getActivity().finish();
                }
            }));
        } else {
            ToastUtil.toast(getContext(), R.string.chatui_chat_wrong_argument);
            getActivity().finish();
        }
    }

    /**
     * Needs both the conversation and the current user's info; otherwise nothing is drawn and no
     * click listeners are attached.
     */
    private void refreshUiWithData() {
        if (mConvBean == null || mMyInfoBean == null) {
            return;
        }
        // The peer is picked relative to the current user's id as returned by ChatUiSdk at this
        // moment.
        mCommonMemberInfo = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId, mConvBean);
        if (mCommonMemberInfo != null) {
            ConvUiHelper.loadAvatar(getContext(), mCommonMemberInfo.avatar, mMyAvatarIv,
                    R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
            ContactsUiHelper.setupUserName(mCommonMemberInfo, mMyNameTv);
        }
        if (mConvBean != null) {
            // The request is asynchronous, so the local status values applied just below show
            // first and the server's values replace them when the response arrives.
            mCompositeSubscription.add(IM.getInstance().fetchConvConfigInfo(mConvBean.convId, new CallBackListener<BaseResponse<ConvConfigInfo>>() {
                @Override
                public void onResponse(BaseResponse<ConvConfigInfo> baseResponse) {
                    mProgressBar.dismiss();
                    if (baseResponse != null && baseResponse.data != null) {
                        boolean stickyTop = baseResponse.data.is_stickytop;
                        // Toggling only on a mismatch makes the box end up equal to the server
                        // flag whatever its current state; setting state in code does not go
                        // through the click listener, so no update request is sent back.
                        if (stickyTop != mStickTopCheckBox.isChecked()) {
                            mStickTopCheckBox.toggle();
                        }
                        boolean doNotDisturb = baseResponse.data.is_nodisturb;
                        if (doNotDisturb != mDoNotDisturbCheckBox.isChecked()) {
                            mDoNotDisturbCheckBox.toggle();
                        }
                    } else {
                        // A response without data leaves the switches at their locally seeded
                        // values and only tells the user the load failed.
                        ToastUtil.toast(mStickTopCheckBox.getContext(), R.string.chatui_chat_detail_get_info_failed);
                    }
                }

                @Override
                public void onError(IMException e) {
                    mProgressBar.dismiss();
                    Logg.e(TAG, "fetchConvConfigInfo.onError, convId: %d,error: %s", mConvBean.convId, e.getMessage());
                    ToastUtil.toast(mStickTopCheckBox.getContext(), R.string.chatui_chat_detail_get_info_failed);
                }
            }));
            // Only a status of exactly 1 counts as on; 0 or any other value leaves the box
            // unchecked.
            boolean stickTop = (mConvBean.stickyTopStatus == 1);
            if (stickTop != mStickTopCheckBox.isChecked()) {
                mStickTopCheckBox.toggle();
            }
            boolean stateNoDisturb = (mConvBean.disturbStatus == 1);
            if (stateNoDisturb != mDoNotDisturbCheckBox.isChecked()) {
                mDoNotDisturbCheckBox.toggle();
            }
        } else {
            mDoNotDisturbCheckBox.setChecked(false);
            mStickTopCheckBox.setChecked(false);
        }
        // Attaching listeners last means taps made while the conversation is still loading do
        // nothing.
        mCommonMember.setOnClickListener(this);
        mCreateGroupConv.setOnClickListener(this);
        mDoNotDisturbCheckBox.setOnClickListener(this);
        mStickTopCheckBox.setOnClickListener(this);
    }

    /**
     * Runs after the click has already flipped the box, so isChecked is the wanted state: checked
     * sends opType 1, unchecked sends 2. The box is disabled until the call ends. Example: tapping
     * an unchecked box checks it and sends 1; a reply with errno 5 toggles it back to unchecked
     * and re-enables it.
     */
    @SuppressWarnings("ConstantConditions")
    private void toggleStickTopSetting(final View view) {
        if (mConvBean != null) {
            final CheckBox checkBox = (CheckBox) view;
            final int opType = checkBox.isChecked() ? 1 : 2;
            Logg.i(TAG, "setStickyTop, opType: %d", opType);
            checkBox.setEnabled(false);
            // Cancels a still-pending stick-top request so its late callback cannot toggle the box
            // a second time.
            if (mStickTopSubscription != null) {
                mStickTopSubscription.unsubscribe();
            }
            mStickTopSubscription = IM.getInstance().setConvStickyTop(mConvBean.convId, opType, new CallBackListener<BaseResponseInfo>() {
                @Override
                public void onResponse(BaseResponseInfo result) {
                    // Only errno 0 counts as success; a null result or any other errno rolls the
                    // box back, with a log entry but no toast.
                    if (result != null && result.errno == 0) {
                        Logg.i(TAG, "setStickyTop.onResponse: convId: %d, opType: %d, result: %s",
                                mConvBean.convId, opType, JsonTools.toJson(result));
                    } else {
                        checkBox.toggle();
                        Logg.e(TAG, "setStickyTop.onResponse: convId: %d, opType: %d, result: %s",
                                mConvBean.convId, opType, JsonTools.toJson(result));
                    }
                    checkBox.setEnabled(true);
                }

                @Override
                public void onError(IMException error) {
                    checkBox.toggle();
                    checkBox.setEnabled(true);
                    ToastUtil.toast(view.getContext(), R.string.chatui_chat_detail_set_stick_top_failed);
                    Logg.e(TAG, "setStickyTop.onError, convId: %d, opType: %d, error: %s",
                            mConvBean.convId, opType, error.getMessage());
                }
            });
            // Also tracked by the composite so destroying the view cancels it.
            mCompositeSubscription.add(mStickTopSubscription);
        }
    }

    /**
     * Same flow as toggleStickTopSetting for the do-not-disturb flag: opType 1 when the box is now
     * checked, 2 when unchecked, box disabled while waiting and toggled back on failure.
     */
    @SuppressWarnings("ConstantConditions")
    private void toggleDoNotDisturbSetting(final View view) {
        if (mConvBean != null) {
            final CheckBox checkBox = (CheckBox) view;
            final int opType = checkBox.isChecked() ? 1 : 2;
            Logg.i(TAG, "setDoNotDisturb, opType: %d", opType);
            checkBox.setEnabled(false);
            // Cancels the earlier do-not-disturb request so only the latest tap's callback changes
            // the box.
            if (mDoNotDisturbSubscription != null) {
                mDoNotDisturbSubscription.unsubscribe();
            }
            mDoNotDisturbSubscription = IM.getInstance().setDisturb(mConvBean.convId, opType, new CallBackListener<BaseResponseInfo>() {
                @Override
                public void onResponse(BaseResponseInfo result) {
                    if (result != null && result.errno == 0) {
                        Logg.i(TAG, "setDoNotDisturb.onResponse: convId: %d, opType: %d, result: %s",
                                mConvBean.convId, opType, JsonTools.toJson(result));
                    } else {
                        checkBox.toggle();
                        Logg.e(TAG, "setDoNotDisturb.onResponse: convId: %d, opType: %d, result: %s",
                                mConvBean.convId, opType, JsonTools.toJson(result));
                    }
                    checkBox.setEnabled(true);
                }

                @Override
                public void onError(IMException error) {
                    // A transport error restores the previous state and, unlike a non-zero errno,
                    // also shows a toast.
                    checkBox.toggle();
                    checkBox.setEnabled(true);
                    ToastUtil.toast(view.getContext(), R.string.chatui_chat_detail_set_do_not_disturb_failed);
                    Logg.e(TAG, "setDoNotDisturb.onError, convId: %d, opType: %d, error: %s",
                            mConvBean.convId, opType, error.getMessage());
                }
            });
            mCompositeSubscription.add(mDoNotDisturbSubscription);
        }
    }

    @Override
    public void onClick(View v) {
        if(1!=AnalyticsEventsBridge.onViewClick(v,this)){
            int id = v.getId();
            if (id == R.id.chatui_common_member) {
                // Opening the profile needs the peer's ucid and type, so the tap is ignored when
                // no peer was resolved.
                if (mCommonMemberInfo != null) {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(getActivity(),
                            mCommonMemberInfo.ucid, mCommonMemberInfo.type);
                }
            } else if (id == R.id.chatui_chat_detail_btn_do_not_disturb) {
                toggleDoNotDisturbSetting(v);
            } else if (id == R.id.chatui_chat_detail_btn_stick_top) {
                toggleStickTopSetting(v);
            } else if (id == R.id.chatui_common_add) {
                // Pre-fills the group creation screen with the peer; the list stays empty when the
                // peer is unknown.
                ArrayList<ShortUserInfo> initUsers = new ArrayList<>(1);
                if (mCommonMemberInfo != null) {
                    initUsers.add(mCommonMemberInfo);
                }
                Intent intent = new Intent(getContext(), CreateGroupConvActivity.class);
                intent.putExtras(CreateGroupConvFragment.makeCreateGroupArgument(initUsers));
                startActivity(intent);
            }
        }

    }
}
