/*
 * Presents a chat with an account peer that has a menu. On construction it resolves the peer's
 * user info from the conversation and requests that peer's menu. When the response has errno 0 and
 * data, it shows the menu in the input area and caches the menu as JSON under the peer's ucid.
 * refreshInputLayout reads that cache back, so a menu can be shown without waiting for the
 * network. Menu and submenu clicks both report the button's type and key to the server, then
 * either open the button's URL locally for type "view" or show a loading state for any other type.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.chatui.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class AccountChatPresenter extends BaseChatPresenter {

    private static final String TAG = "AccountChatPresenter";
    private final IChatMsgOperationDependency mChatMsgOperationDependency;
    /**
     * Peer user info resolved in fetchAccountMenuInfo; both click handlers read its ucid, so it
     * has to be set before any menu click arrives.
     */
    private ShortUserInfo mAccountUserInfo;
    /**
     * Last menu known, from the network reply or the cache; stays null until one of them supplies
     * it.
     */
    private AccountMenuResult mAccountMenuResult;

    public AccountChatPresenter(ConvBean convBean, @NonNull MyInfoBean myInfoBean, ChatConvCreator chatConvCreator, IChatContract.IView chatView, ChatArgumentAnalyser.ChatInitData initData, IChatMsgOperationDependency chatMsgOperationDependency) {
        super(convBean, myInfoBean, chatConvCreator, chatView, initData);
        mChatMsgOperationDependency = chatMsgOperationDependency;
        // Runs after the base constructor, which has already registered for events and started
        // loading messages.
        fetchAccountMenuInfo(convBean);
    }

    private void fetchAccountMenuInfo(ConvBean convBean) {
        mAccountUserInfo = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId, convBean);
        mCompositeSubscription.add(IM.getInstance().fetchAccountMenuInfo(mAccountUserInfo.ucid, new CallBackListener<BaseResponse<AccountMenuResult>>() {
            @Override
            public void onResponse(BaseResponse<AccountMenuResult> response) {
                // A non-zero errno or missing data leaves the menu and the cache untouched;
                // request errors are only logged.
                if (response != null && response.errno == 0 && response.data != null) {
                    mAccountMenuResult = response.data;
                    mChatView.refreshInputLayout(true, mAccountMenuResult);
                    ChatUiSp.getInstance().cacheAccountMenuResult(mAccountUserInfo.ucid, JsonTools.toJson(mAccountMenuResult));
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "fetchAccountMenuInfo.onError", e);
            }
        }));
    }

    @Override
    protected void refreshInputLayout() {
        ShortUserInfo accountUserInfo = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId, mConvBean);
        // Reads the JSON cached by fetchAccountMenuInfo; an empty value means nothing was cached,
        // so the current field value, possibly still null, is shown as it is.
        String accountMenuJson = ChatUiSp.getInstance().getCachedAccountMenuResultJson(accountUserInfo.ucid);
        if (!TextUtils.isEmpty(accountMenuJson)) {
            mAccountMenuResult = JsonTools.fromJson(accountMenuJson, AccountMenuResult.class);
        }
        mChatView.refreshInputLayout(true, mAccountMenuResult);
    }

    @Override
    public void onClickAccountMenu(AccountMenuButtonInfo buttonInfo) {
        mCompositeSubscription.add(IM.getInstance().accountMenuClick(mConvBean.convId, mAccountUserInfo.ucid, buttonInfo.type, buttonInfo.key, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                Logg.i(TAG, "accountMenuClick response:" + response);
            }

            @Override
            public void onError(IMException e) {
                Logg.i(TAG, "accountMenuClick onError:", e);
            }
        }));
        // The click is reported to the server first in every case; only "view" buttons with a
        // non-empty URL are opened here, and a "view" button without a URL does nothing further.
        if (buttonInfo.type.equals("view")) {
            if (!TextUtils.isEmpty(buttonInfo.url)) {
                mChatMsgOperationDependency.onUrlClick(mChatView.getActivity(), buttonInfo.url);
            }
        } else {
            mChatView.showAccountMenuClickLoading();
        }
    }

    @Override
    public void onClickAccountSubMenu(AccountMenuSubButtonInfo subButtonInfo) {
        mCompositeSubscription.add(IM.getInstance().accountMenuClick(mConvBean.convId, mAccountUserInfo.ucid, subButtonInfo.type, subButtonInfo.key, new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo response) {
                Logg.i(TAG, "onClickAccountSubMenu response:" + response);
            }

            @Override
            public void onError(IMException e) {
                Logg.i(TAG, "onClickAccountSubMenu onError:", e);
            }
        }));
        // Same handling as top-level buttons, applied to a submenu entry.
        if (subButtonInfo.type.equals("view")) {
            if (!TextUtils.isEmpty(subButtonInfo.url)) {
                mChatMsgOperationDependency.onUrlClick(mChatView.getActivity(), subButtonInfo.url);
            }
        } else {
            mChatView.showAccountMenuClickLoading();
        }
    }
}
