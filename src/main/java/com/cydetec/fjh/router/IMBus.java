/*
 * Routes two IM URIs to screens: each static method is bound by @Route to a ModuleUri.IM constant
 * and launches its activity through Factory.startActivity, passing the plugin context, the plugin
 * name "fjhim" and the target class name.
 */
package com.cydetec.fjh.router;

import android.content.Intent;
import android.support.annotation.Keep;

import com.cydetec.i.Factory;
import com.cydetec.plugin.fjhim.Entry;
import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.annotation.Route;
import com.cydetec.sdk.chatui.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;

@Keep
public class IMBus {

    @Route(ModuleUri.IM.URL_ACCOUNT_DETAIL)
    public static void launchAccountDetail(@Param(ModuleUri.IM.PARAMS_ACCOUNT_UCID) String ucid) {
        Intent intent = AccountConvDetailActivity.getStartIntent(Entry.getPluginContext(), ucid);
        // NEW_TASK lets the launch work when the plugin context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Factory.startActivity(Entry.getPluginContext(), intent, "fjhim", AccountConvDetailActivity.class.getName(), Integer.MIN_VALUE);
    }
    @Route(ModuleUri.IM.URL_WORKMATE_CONTACT)
    public static void launchWorkmateContact() {
        // The intent carries no component; the target is named only by the class-name argument.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Factory.startActivity(Entry.getPluginContext(), intent, "fjhim", ContactsListActivity.class.getName(), Integer.MIN_VALUE);
    }
}
