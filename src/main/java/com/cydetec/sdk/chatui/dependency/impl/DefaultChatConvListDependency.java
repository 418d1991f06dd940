package com.cydetec.sdk.chatui.dependency.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.dependency.ChatBizSrcType;
import com.cydetec.sdk.chatui.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认的会话列表响应
 */
public class DefaultChatConvListDependency implements IChatConvListDependency {

    @Override
    public void onConvListChatAndGroupItemClick(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull View view) {
        // Capacity 1 because only the port key goes in. The map travels as a JSON string inside
        // the chat extras.
        Map<String, String> bizSrc = new HashMap<>(1);
        bizSrc.put(ChatBizSrcType.SRC_KEY_PORT, "im_convlist");
        Bundle extras = ChatFragment.buildIntentExtras(JsonTools.toJson(bizSrc)).convId(convBean.convId).get();
        // The chat page opens first and the click is reported afterwards.
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(activityContext, extras);
        //点击会话统计分析数据上报
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvItemClickEvent(convBean);
    }

    @Override
    public void onOfficialAccountItemClicked(@NonNull Context activityContext, @NonNull ConvListAccountBean accountBean, @NonNull View view) {
        // The value is null when the system user map has no entry for this accountId.
        AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getSystemUserIdMap().get(accountBean.mAccountBean.accountId);
        //点击会话统计分析数据上报
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvItemClickEvent(accountBean.mConvBean);
        // The click was already reported above, so both branches count it.
        if (accountInfo != null) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(activityContext, accountInfo, accountBean.mConvBean.name, accountBean.mConvBean.convId);
            //如果accountInfo为空，直接进聊天页面
        } else {
            // Unlike ordinary conversations, no port source JSON is attached here.
            Bundle extras = ChatFragment.buildIntentExtras().convId(accountBean.mConvBean.convId).get();
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(activityContext, extras);
        }
    }

    @Override
    public void onFoldedAccountItemClicked(@NonNull Context activityContext, ConvListFoldedAccountBean foldedAccountBean, View view) {
        ChatUiSdk.getChatJumpActivityDependency().jumpToFoldedOfficialAccountActivity(activityContext, foldedAccountBean);
    }

    @Override
    public boolean onConvListChatAndGroupItemLongClick(@NonNull Context activityContext, @NonNull final ConvBean convBean, @NonNull View view) {
        // Returning true tells the caller the long press was handled.
        showMenus(activityContext, buildCommonAndGroupConvMenus(activityContext, convBean), view);
        return true;
    }


    @Override
    public boolean onSystemAccountItemLongClick(@NonNull Context activityContext, @NonNull ConvListAccountBean convListAccountBean, @NonNull View view) {
        showMenus(activityContext, buildAccountConvMenus(activityContext, convListAccountBean), view);
        return true;
    }

    @Override
    public boolean onSubscriptionAccountItemLongClick(@NonNull Context activityContext, @NonNull ConvListAccountBean convListAccountBean, @NonNull View view) {
        showMenus(activityContext, buildAccountConvMenus(activityContext, convListAccountBean), view);
        return true;
    }

    @Override
    public boolean onNotityAccountItemLongClick(@NonNull Context activityContext, @NonNull ConvListAccountBean convListAccountBean, @NonNull View view) {
        showMenus(activityContext, buildAccountConvMenus(activityContext, convListAccountBean), view);
        return true;
    }

    @Override
    public boolean onFoldedAccountItemLongClick(@NonNull Context activityContext, ConvListFoldedAccountBean foldedAccountBean, @NonNull View view) {
        showMenus(activityContext, buildFoldedAccountMenus(activityContext, foldedAccountBean), view);
        return true;
    }

    /**
     * build 系列提供了默认的api 构造长按弹窗的数据
     * 3种长按菜单：
     * 一、单聊与群聊的长按：
     * 1、置/取 顶 聊 天
     * 2、免/取 消 打 扰
     * 3、删 除 聊 天
     * 二、系统/公众/服务号的长按：
     * 1、置/取 顶 公 众 号
     * 2、收/取 消 收 起
     * 3、删 除 聊 天
     * 三、折叠分组的tab长按，会清空号内所有的聊天：
     * 1、取 消 收 起 公 众 号
     * 2、删除聊天
     */

    protected List<MenuItem> buildCommonAndGroupConvMenus(@NonNull Context activityContext, @NonNull final ConvBean convBean) {
        // Insertion order is the order the dialog displays. showMenus maps the tapped index
        // straight back into this list.
        final List<MenuItem> menuItems = new ArrayList<>(3);
        menuItems.add(buildConvOverheadMenu(activityContext, convBean));
        menuItems.add(buildConvDisturbMenu(activityContext, convBean));
        menuItems.add(buildConvDeleteMenu(activityContext, convBean));
        return menuItems;
    }

    protected List<MenuItem> buildAccountConvMenus(@NonNull Context activityContext, @NonNull ConvListAccountBean convListAccountBean) {
        final List<MenuItem> menuItems = new ArrayList<>(3);
        menuItems.add(buildAccountOverheadMenu(activityContext, convListAccountBean));
        menuItems.add(buildAccountFoldMenu(activityContext, convListAccountBean));
        menuItems.add(buildConvDeleteMenu(activityContext, convListAccountBean.mConvBean));
        return menuItems;
    }


    /**
     * The folded group offers two entries: unfold all, then delete all.
     */
    protected List<MenuItem> buildFoldedAccountMenus(@NonNull Context activityContext, ConvListFoldedAccountBean foldedAccountBean) {
        final List<MenuItem> menuItems = new ArrayList<>(2);
        menuItems.add(buildFoldedAccountUnfoldMenu(activityContext, foldedAccountBean));
        menuItems.add(buildFoldedAccountDeleteMenu(activityContext, foldedAccountBean));
        return menuItems;
    }


    protected MenuItem buildConvOverheadMenu(@NonNull Context activityContext, @NonNull final ConvBean convBean) {
        MenuItem overheadMenu = new MenuItem();
        // stickyTopStatus 1 means pinned, so the label offers to unpin. Any other value offers to
        // pin.
        overheadMenu.menu = (convBean.stickyTopStatus == 1) ? R.string.chatui_menu_cancel_overhead : R.string.chatui_menu_overhead_conv;
        // The target status is read from convBean when tapped: 1 sends 2, anything else sends 1.
        overheadMenu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the analytics bridge returns 1, the tap is swallowed and no IM call is
                // made. The same guard appears in every listener.
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                //置顶：1  取消置顶：2
                IM.getInstance().setConvStickyTop(convBean.convId, (convBean.stickyTopStatus == 1) ? 2 : 1, null);
            }
        };
        return overheadMenu;
    }

    protected MenuItem buildConvDisturbMenu(@NonNull Context activityContext, @NonNull final ConvBean convBean) {
        MenuItem menuItem = new MenuItem();
        // disturbStatus 1 shows chatui_menu_msg_disturb and a tap sends 2. Any other value sends
        // 1.
        menuItem.menu = (convBean.disturbStatus == 1) ? R.string.chatui_menu_msg_disturb : R.string.chatui_menu_msg_not_disturb;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                //免打扰；2=不免打扰
                IM.getInstance().setDisturb(convBean.convId, (convBean.disturbStatus == 1) ? 2 : 1, null);
            }
        };
        return menuItem;
    }

    protected MenuItem buildConvDeleteMenu(@NonNull Context activityContext, @NonNull final ConvBean convBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_delete_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;

                IM.getInstance().deleteConv(convBean.convId, null);
            }
        };
        return menuItem;
    }

    protected MenuItem buildAccountOverheadMenu(@NonNull Context activityContext, @NonNull final ConvListAccountBean convListAccountBean) {
        MenuItem overheadMenu = new MenuItem();
        overheadMenu.menu = (convListAccountBean.mConvBean.stickyTopStatus == 1) ? R.string.chatui_menu_cancel_overhead : R.string.chatui_menu_overhead_account;
        overheadMenu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                // Account pinning uses 0 to unpin, while conversation pinning uses 2. Example:
                // status 1 sends 0, status 0 sends 1.
                IM.getInstance().setAccountStickytop(convListAccountBean.mAccountBean.accountId, (convListAccountBean.mConvBean.stickyTopStatus == 1) ? 0 : 1, null);
            }
        };
        return overheadMenu;
    }

    protected MenuItem buildAccountFoldMenu(@NonNull Context activityContext, @NonNull final ConvListAccountBean convListAccountBean) {
        final String accountId = convListAccountBean.mAccountBean.accountId;
        // The fold state is read once, when the menu is built. Both the label and the value sent
        // on tap use this captured flag.
        final boolean isFolded = OfficialAccountConfigManager.getInstance().getFoldedUseIdMap().containsKey(accountId);

        MenuItem menuItem = new MenuItem();
        menuItem.menu = isFolded ? R.string.chatui_menu_unfold_account : R.string.chatui_menu_fold_account;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                // 0 unfolds an account and 1 folds it. Example: a folded account sends 0.
                IM.getInstance().setAccountCollapse(accountId, isFolded ? 0 : 1, null);
            }
        };
        return menuItem;
    }

    protected MenuItem buildFoldedAccountUnfoldMenu(@NonNull Context activityContext, final ConvListFoldedAccountBean foldedAccountBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_unfold_account;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                // One call per account in the group. An empty list sends nothing.
                for (ConvListAccountBean convListAccountBean : foldedAccountBean.mAccountList) {
                    IM.getInstance().setAccountCollapse(convListAccountBean.mAccountBean.accountId, 0, null);
                }
            }
        };
        return menuItem;
    }

    protected MenuItem buildFoldedAccountDeleteMenu(@NonNull Context activityContext, final ConvListFoldedAccountBean foldedAccountBean) {
        MenuItem menuItem = new MenuItem();
        menuItem.menu = R.string.chatui_menu_delete_conv;
        menuItem.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                // Deletes the conversation of each account in the group, one call each. An empty
                // list deletes nothing.
                for (ConvListAccountBean convListAccountBean : foldedAccountBean.mAccountList) {
                    IM.getInstance().deleteConv(convListAccountBean.mConvBean.convId, null);
                }
            }
        };
        return menuItem;
    }


    protected void showMenus(Context activityContext, @NonNull final List<MenuItem> menus, final View view) {
        // Each menu field is a string resource id. Labels keep list order, so the dialog's which
        // equals the list index.
        CharSequence[] menuItems = new CharSequence[menus.size()];
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = activityContext.getString(menus.get(i).menu);
        }

        new MyAlertDialog(activityContext)
                .setIcon(R.drawable.common_icon_alert_prompt)
                .setItems(menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                        // The item listener receives the same dialog and which, so its own
                        // analytics guard sees the same arguments.
                        menus.get(which).onClickListener.onClick(dialog, which);
                    }
                }).show();
    }

}
