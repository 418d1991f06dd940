/*
 * Shows an account's details and lets the user switch its sticky-top and collapse settings.
 * onViewCreated finds the views, shows a modal loading view, reads the ucid from the arguments and
 * asks IM for the account detail. A successful response fills the views, syncs both checkboxes to
 * the server state, attaches the click listeners and notifies the host through
 * GetAccountDetailCallback. A checkbox click sends the new checked state while the box is
 * disabled, and the box is reverted if the call fails. Network subscriptions are collected in one
 * composite that onDestroyView clears.
 */
package com.cydetec.sdk.chatui.conv.account;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import rx.Subscription;

/**
 * 账号会话详情
 */
public class AccountConvDetailFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback, View.OnClickListener {
    /**
     * Argument key for the account ucid; the activity's start intents and the newInstance
     * overloads write it, and processArguments reads it.
     */
    public static final String EXTRA_ACCOUNT_UCID = "com.cydetec.sdk.chatui.conv.account.ucid";

    private final Object mLoadImageTag = new Object();
    private ModalLoadingView mProgressBar;
    /**
     * Collects the detail fetch and both setting requests so onDestroyView can clear them
     * together; their callbacks touch views of this fragment.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    private View mCollapseLayout;
    private CheckBox mCollapseCheckBox;
    private CheckBox mStickTopCheckBox;
    /**
     * Latest pending request for each setting; a new click unsubscribes the older request before
     * sending another.
     */
    private Subscription mCollapseSubscription;
    private Subscription mStickTopSubscription;

    private ImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mFunctionDesTv;
    private TextView mDepartmentTv;
    private TextView mEnterAccountBtn;

    private String mAccountUcid;
    private MyInfoBean mMyInfoBean;
    private AccountDetailInfo mAccountDetailInfo;
    /**
     * Set by the host and may stay null; it is called after each successful detail fetch, once the
     * views have been filled.
     */
    private GetAccountDetailCallback mGetAccountDetailCallback;

    public interface GetAccountDetailCallback {
        public void onAccountDetailGot(AccountDetailInfo accountDetailInfo);
    }

    public void setGetAccountDetailCallback(GetAccountDetailCallback callback) {
        this.mGetAccountDetailCallback = callback;
    }

    public AccountConvDetailFragment() {
    }

    public static AccountConvDetailFragment newInstance(@NonNull Bundle bundle) {
        AccountConvDetailFragment fragment = new AccountConvDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Looks up the conversation peer relative to the current user's id; if there is no peer, the
     * bundle has no ucid and processArguments rejects it.
     */
    public static AccountConvDetailFragment newInstance(@NonNull ConvBean convBean) {
        Bundle bundle = new Bundle();
        ShortUserInfo accountInfo = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId, convBean);
        if (accountInfo != null) {
            bundle.putString(EXTRA_ACCOUNT_UCID, accountInfo.ucid);
        }
        return newInstance(bundle);
    }

    public static AccountConvDetailFragment newInstance(String ucid) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACCOUNT_UCID, ucid);
        return newInstance(bundle);
    }

    /**
     * Returns the host activity, so it is null while the fragment is detached.
     */
    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_account_conv_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Read before processArguments, which treats a null user info as a wrong argument.
        mMyInfoBean = ChatUiSdk.getMyInfo();
        processArguments();
    }

    @Override
    public void onDestroyView() {
        // The loading view is shown in initView and may still be up if the fetch hasn't answered,
        // so it is dismissed together with the view.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
        mCompositeSubscription.clear();
        super.onDestroyView();
    }

    private void initView(View view) {
        // Stays on screen until the fetch's response or error, or until onDestroyView, dismisses
        // it.
        mProgressBar = new ModalLoadingView(getActivity());
        mProgressBar.show();
        mCollapseLayout = ViewHelper.findView(view, R.id.collapse_account_layout);
        mCollapseCheckBox = ViewHelper.findView(view, R.id.chatui_chat_detail_btn_collapse_account);
        mStickTopCheckBox = ViewHelper.findView(view, R.id.chatui_chat_detail_btn_stick_top);
        mAvatarIv = ViewHelper.findView(view, R.id.chatui_account_avatar_iv);
        mNameTv = ViewHelper.findView(view, R.id.chatui_account_name_tv);
        mFunctionDesTv = ViewHelper.findView(view, R.id.chatui_account_function_des_tv);
        mDepartmentTv = ViewHelper.findView(view, R.id.chatui_account_department_tv);
        mEnterAccountBtn = ViewHelper.findView(view, R.id.enter_account_btn);
    }

    private void processArguments() {
        Bundle bundle = getArguments();
        // Missing arguments give null and a missing key gives "", and the isEmpty check below
        // catches both.
        mAccountUcid = bundle != null ? bundle.getString(EXTRA_ACCOUNT_UCID, "") : null;
        if (TextUtils.isEmpty(mAccountUcid) || mMyInfoBean == null) {
            ToastUtil.toast(getContext(), R.string.chatui_chat_wrong_argument);
            // Returning right after finish keeps the fetch from starting with a bad ucid.
            getActivity().finish();
            return;
        }
        // 远程获取账号详情，包括折叠和置顶状态
        Subscription getAccountDetailSubscription = IM.getInstance().fetchAccountDetail(mAccountUcid, new CallBackListener<BaseResponse<AccountDetailInfo>>() {
            @Override
            public void onResponse(BaseResponse<AccountDetailInfo> detailResponse) {
                // Dismissed first so the loading view disappears on every outcome, including an
                // empty response.
                mProgressBar.dismiss();
                if (detailResponse == null || detailResponse.data == null) {
                    ToastUtil.toast(mStickTopCheckBox.getContext(), R.string.chatui_chat_detail_get_info_failed);
                    return;
                }
                // Stored for refreshUiWithData and for the enter button, which passes its name on.
                mAccountDetailInfo = detailResponse.data;
                refreshUiWithData();
                if (mGetAccountDetailCallback != null) {
                    mGetAccountDetailCallback.onAccountDetailGot(mAccountDetailInfo);
                }
            }

            @Override
            public void onError(IMException e) {
                mProgressBar.dismiss();
                Logg.e(TAG, "fetchAccountDetail.onError, ucid: %s,error: %s", mAccountUcid, e.getMessage());
                ToastUtil.toast(mStickTopCheckBox.getContext(), R.string.chatui_chat_detail_get_info_failed);
            }
        });
        mCompositeSubscription.add(getAccountDetailSubscription);
    }

    /**
     * Runs only after a successful fetch, so mAccountDetailInfo is non-null here. The click
     * listeners are attached last, so the checkboxes and the enter button do nothing before the
     * data arrives.
     */
    private void refreshUiWithData() {
        ConvUiHelper.loadAvatar(getContext(), mAccountDetailInfo.avatar, mAvatarIv, R.dimen.chatui_padding_60, R.dimen.chatui_padding_60, false);
        mNameTv.setText(mAccountDetailInfo.name);

        mFunctionDesTv.setText(mAccountDetailInfo.description);
        mDepartmentTv.setText(mAccountDetailInfo.org_name);

        // 置顶
        boolean isNativeStick = mAccountDetailInfo.is_stickytop;
        // The box is toggled only when it differs from the server; for example, server true with
        // the box unchecked gives one toggle to checked. A programmatic toggle does not fire the
        // OnClickListener, so no request is sent.
        if (isNativeStick != mStickTopCheckBox.isChecked()) {
            mStickTopCheckBox.toggle();
        }

        // The variable is reused for the collapse flag. For an account that isn't collapsible, the
        // layout keeps its layout-defined visibility and the collapse box isn't synced.
        if (mAccountDetailInfo.collapsible) {
            mCollapseLayout.setVisibility(View.VISIBLE);
            isNativeStick = mAccountDetailInfo.is_collapsed;
            if (isNativeStick != mCollapseCheckBox.isChecked()) {
                mCollapseCheckBox.toggle();
            }
        }

        mEnterAccountBtn.setVisibility(View.VISIBLE);

        mCollapseCheckBox.setOnClickListener(this);
        mStickTopCheckBox.setOnClickListener(this);
        mEnterAccountBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A return value of 1 from the analytics bridge consumes the click, so the handling below
        // is skipped.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.chatui_chat_detail_btn_collapse_account) {
            toggleCollapseSetting(v);
        } else if (id == R.id.chatui_chat_detail_btn_stick_top) {
            toggleStickTopSetting(v);
        } else if (id == R.id.enter_account_btn) {
            // A ucid found in the system-user map opens the system-account screen, with the
            // fetched name when it is available; any other ucid opens an ordinary chat with that
            // ucid as the user id.
            AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getSystemUserIdMap().get(mAccountUcid);
            if (accountInfo != null) {
                String accountName = mAccountDetailInfo != null ? mAccountDetailInfo.name : null;
                ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(getActivity(), accountInfo, accountName, null);
            } else {
                ChatFragmentExtrasBuilder chatFragmentExtrasBuilder = new ChatFragmentExtrasBuilder();
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(getActivity(),
                        chatFragmentExtrasBuilder.userId(mAccountUcid).get());
            }
            // 结束当前Activity
            getActivity().finish();
        }
    }

    // 打开、关闭置顶会话功能
    private void toggleStickTopSetting(final View view) {
        // A CheckBox has already flipped its state when onClick runs, so isChecked is the state
        // the user asked for: checked sends opType 1 and unchecked sends 0.
        final CheckBox checkBox = (CheckBox) view;

        final int opType = checkBox.isChecked() ? 1 : 0;
        Logg.d(TAG, "setStickyTop, opType: %d", opType);

        // Disabled until onResponse or onError re-enables it, which blocks further clicks while
        // the request is outstanding.
        checkBox.setEnabled(false);
        // Cancelling the older request means its callback won't run to revert or re-enable the
        // box.
        if (mStickTopSubscription != null) {
            mStickTopSubscription.unsubscribe();
        }
        mStickTopSubscription = IM.getInstance().setAccountStickytop(mAccountUcid, opType, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo result) {
                // 置顶失败时恢复勾选状态
                if (result == null || result.errno != 0) {
                    checkBox.toggle();
                }
                Logg.d(TAG, "setAccountStickytop.onResponse: ucid: %s, opType: %d, result: %s", mAccountUcid, opType, JsonTools.toJson(result));
                checkBox.setEnabled(true);
            }

            @Override
            public void onError(IMException exception) {
                // Any transport error reverts the box, for example from checked back to unchecked
                // after a failed opType 1, and shows a toast; a non-zero errno in onResponse
                // reverts the box without a toast.
                checkBox.toggle();
                checkBox.setEnabled(true);
                ToastUtil.toast(view.getContext(), R.string.chatui_chat_detail_set_stick_top_failed);
                Logg.d(TAG, "setAccountStickytop.onError: ucid: %s, opType: %d, result: %s", mAccountUcid, opType, exception.getMessage());
            }
        });
        // Tracked in the composite so the request is cancelled if the view is destroyed first.
        mCompositeSubscription.add(mStickTopSubscription);
    }

    // 打开、关闭账号折叠功能
    private void toggleCollapseSetting(final View view) {
        // Follows the same disable, send, revert-on-failure flow as toggleStickTopSetting, but
        // sends setAccountCollapse and tracks the request in mCollapseSubscription.
        final CheckBox checkBox = (CheckBox) view;

        final int opType = checkBox.isChecked() ? 1 : 0;
        Logg.d(TAG, "setDoNotDisturb, opType: %d", opType);

        checkBox.setEnabled(false);
        // Cancelling the older collapse request means its callback won't run to revert or
        // re-enable the box.
        if (mCollapseSubscription != null) {
            mCollapseSubscription.unsubscribe();
        }
        mCollapseSubscription = IM.getInstance().setAccountCollapse(mAccountUcid, opType, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo result) {
                // 折叠失败时恢复勾选状态
                if (result == null || result.errno != 0) {
                    checkBox.toggle();
                }
                Logg.d(TAG, "setAccountCollapse.onResponse: ucid: %s, opType: %d, result: %s", mAccountUcid, opType, JsonTools.toJson(result));
                checkBox.setEnabled(true);
            }

            @Override
            public void onError(IMException exception) {
                // Any transport error reverts the box and shows the collapse-failure toast.
                checkBox.toggle();
                checkBox.setEnabled(true);
                ToastUtil.toast(view.getContext(), R.string.chatui_chat_detail_set_collapse_failed);
                Logg.d(TAG, "setAccountCollapse.onError: ucid: %s, opType: %d, result: %s", mAccountUcid, opType, exception.getMessage());
            }
        });
        // Tracked in the composite so the request is cancelled if the view is destroyed first.
        mCompositeSubscription.add(mCollapseSubscription);
    }
}
