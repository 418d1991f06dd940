/*
 * Customizes two parts of the SDK's conversation list. When an official-account row is clicked,
 * the default handling runs first and then a click event is logged with the account id. A row's
 * menu is shown as an alert dialog built on a plugin dialog context, and each item hands its click
 * to the listener of the matching MenuItem.
 */
package com.cydetec.fjh.im.dependency;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.fjh.im.R;
import com.cydetec.fjh.util.ClickEventUtil;
import com.cydetec.i.PluginDialogContext;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.dependency.impl.DefaultChatConvListDependency;
import com.cydetec.sdk.chatui.dependency.impl.MenuItem;
import com.cydetec.sdk.chatui.init.ContextHolder;

import java.util.List;

/**
 * 会话列表业务依赖
 * <p>
 * refer: com.cydetec.sdk.chatui.dependency.impl.DefaultChatConvListDependency
 */
public class ChatConvListDependencyImpl extends DefaultChatConvListDependency {

    @Override
    public void onOfficialAccountItemClicked(@NonNull Context activityContext, @NonNull ConvListAccountBean convListAccountBean, @NonNull View rightView) {
        super.onOfficialAccountItemClicked(activityContext, convListAccountBean, rightView);
        // This runs after the default handling, so the event is logged even if super has already
        // navigated away. The account id is read from the nested mAccountBean.
        ClickEventUtil.onOfficialAccountClickEvent(convListAccountBean.mAccountBean.accountId);
    }

    @Override
    protected void showMenus(Context context, @NonNull final List<MenuItem> menus, View rightIcon) {
        // The cast requires context to be an Activity. The dialog context pairs that Activity with
        // the application context from ContextHolder, and the string lookups below go through it.
        PluginDialogContext dialogContext = new PluginDialogContext((Activity) context, ContextHolder.appContext());
        // Labels are resolved in list order, so dialog position i maps back to menus.get(i) in
        // onClick.
        final CharSequence[] menuItems = new CharSequence[menus.size()];
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = dialogContext.getString(menus.get(i).menu);
        }

        new MyAlertDialog(dialogContext).
                setIcon(R.drawable.icon_alert_prompt).
                setItems(menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {

                        // The analytics bridge sees every click first. When it returns 1, the
                        // item's listener is not called; any other value forwards the click with
                        // the same position.
                        if (1 != AnalyticsEventsBridge.onDialogButtonClick(dialogInterface, position)) {
                            menus.get(position).onClickListener.onClick(dialogInterface, position);
                        }
                    }
                }).
                show();

    }

}
