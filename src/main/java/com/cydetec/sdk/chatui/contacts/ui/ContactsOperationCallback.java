/*
 * Navigation and action hooks that contact list rows call when tapped; rows only build the
 * argument, such as a ShortUserInfo or ConvBean, and leave the resulting navigation to the
 * implementation.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.bean.UserOrgBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public interface ContactsOperationCallback {
    void goToUserOrg(@NonNull UserOrgBean userOrgBean);

    void goToSubscription();

    void goToUserDetail(@NonNull ShortUserInfo userInfo);

    void goToUserChat(@NonNull ShortUserInfo userInfo);

    void makePhoneCall(@NonNull ShortUserInfo userInfo);

    void goToConvDetail(@NonNull ConvBean convBean);

    void goToGroupChat(@NonNull ConvBean convBean);
}
