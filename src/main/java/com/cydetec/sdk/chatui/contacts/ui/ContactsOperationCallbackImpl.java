/*
 * Routes contact-list actions to dialing, chat, profile and detail screens. Every screen is
 * launched from the one Activity given at construction. Chat jumps build a Bundle with
 * ChatFragment's extras builder and pass it to the jump dependency from ChatUiSdk. Group detail,
 * organization and subscription screens are started directly with intents from each target
 * activity's getStartIntent.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.contacts.org.OrgListActivity;
import com.cydetec.sdk.chatui.contacts.subscription.SubscriptionListActivity;
import com.cydetec.sdk.chatui.conv.bean.UserOrgBean;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 通讯录操作回调实现
 */
public class ContactsOperationCallbackImpl implements ContactsOperationCallback {
    /**
     * Held for the callback's lifetime; it supplies the context for intents, dialing and toasts,
     * and starts every screen.
     */
    private final Activity mActivity;

    public ContactsOperationCallbackImpl(@NonNull Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void makePhoneCall(@NonNull ShortUserInfo userInfo) {
        // The mobile number is the default. Example: type 2 with compPhone set dials compPhone,
        // while type 2 with an empty compPhone falls back to mobile.
        String phoneNumber = userInfo.mobile;
        // type 为 2 且有公司电话时，改拨公司电话
        if (userInfo.type == 2 && !TextUtils.isEmpty(userInfo.compPhone)) {
            phoneNumber = userInfo.compPhone;
        }

        // TextUtils.isEmpty also treats null as empty, so a missing number shows a toast instead
        // of dialing.
        if (!TextUtils.isEmpty(phoneNumber)) {
            ContactsUtil.dialPhoneNumber(mActivity, phoneNumber);
        } else {
            ToastUtil.toast(mActivity, R.string.chatui_contacts_phone_number_is_empty);
        }
    }

    @Override
    public void goToUserChat(@NonNull ShortUserInfo userInfo) {
        // Capacity 1 fits the single entry; the map is turned into JSON and given to
        // buildIntentExtras along with the peer's ucid.
        Map<String, String> bizSrc = new HashMap<>(1);
        bizSrc.put("port", "im_addressbook");
        Bundle bundle = ChatFragment.buildIntentExtras(JsonTools.toJson(bizSrc)).userId(userInfo.ucid).get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(mActivity,bundle);
    }

    @Override
    public void goToGroupChat(@NonNull ConvBean convBean) {
        // Group chats are keyed by convId, and unlike goToUserChat no source JSON is passed.
        Bundle bundle = ChatFragment.buildIntentExtras().convId(convBean.convId).get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(mActivity,bundle);
    }

    @Override
    public void goToUserDetail(@NonNull ShortUserInfo userInfo) {
        // Passes both ucid and type, the same type value that makePhoneCall checks.
        ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mActivity,userInfo.ucid,userInfo.type);
    }

    @Override
    public void goToConvDetail(@NonNull ConvBean convBean) {
        Intent intent = GroupConvDetailActivity.getStartIntent(mActivity, convBean);
        mActivity.startActivity(intent);
    }

    @Override
    public void goToUserOrg(@NonNull UserOrgBean userOrgBean) {
        Intent intent = OrgListActivity.getStartIntent(mActivity, userOrgBean.orgName, userOrgBean.orgCode);
        mActivity.startActivity(intent);
    }

    @Override
    public void goToSubscription() {
        Intent intent = SubscriptionListActivity.getStartIntent(mActivity);
        mActivity.startActivity(intent);
    }
}
