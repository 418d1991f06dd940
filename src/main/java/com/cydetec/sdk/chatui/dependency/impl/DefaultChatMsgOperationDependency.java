/*
 * Handles clicks, long clicks, links and image taps on chat messages. A click is dispatched on
 * msg.getMsgType() to a protected per-type handler. That handler parses the JSON content and hands
 * navigation to the jump dependency taken from ChatUiSdk, and every click is then reported to the
 * statistics dependency. A long click builds a menu list from switch/build pairs and shows it as a
 * dialog, where the tapped row index selects the item's listener. Most methods are protected, so a
 * subclass can change which menu items appear or what a card click opens.
 */
package com.cydetec.sdk.chatui.dependency.impl;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CommonPatterns;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ScheduleCardBean;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.msg.SecretCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

public class DefaultChatMsgOperationDependency implements IChatMsgOperationDependency {

    /**
     * Withdraw window in milliseconds: 2 × 60 × 1000 = 120000, or two minutes. switchWithdrawMenu
     * compares it against the current time minus the send time.
     */
    public static final int MAX_WITHDRAW_INTERVAL = 2 * 60 * 1000;
    private static final String TAG = "DefaultChatMsgOperationDependency";
    /**
     * Prefixes handed to Linkify in onAddLinkToTextMsg; Linkify puts the prefix before a matched
     * text that doesn't already start with it.
     */
    private static final String PHONE_SCHEME = "tel:";
    private static final String HTTP_SCHEME = "http://";

    @Override
    public void onMsgClick(@NonNull Context activityContext,
                           @NonNull ConvBean convBean,
                           @NonNull Msg msg,
                           @NonNull View view) {
        // Types not listed below open nothing, but they still reach the statistics call after the
        // switch.
        switch (msg.getMsgType()) {
            case -6: {
                onFileMsgClicked(activityContext, convBean, msg);
                break;
            }
            // Types 1, 6 and 7 go to handlers whose bodies are empty in this class, so unless a
            // subclass overrides them the click only records the statistics event.
            case 1: {
                onSecondHandHouseCardMsgClicked(activityContext, convBean, msg);
                break;
            }
            // Types 2 and 3 both parse the content as SecondHandHouseCardBean and open its
            // schemeUrl through jumpToVRWebActivity. Each has its own handler, so either can be
            // overridden alone.
            case 2: {
                onSecondHandHouseOnlineDaikanCardMsgClicked(activityContext, convBean, msg);
                break;
            }
            case 3: {
                onSecondHandHouseRushiDaikanCardMsgClicked(activityContext, convBean, msg);
                break;
            }
            case 5: {
                onScheduleCardMsgClicked(activityContext, convBean, msg);
                break;
            }
            case 6: {
                onNewHouseCardMsgClicked(activityContext, convBean, msg);
                break;
            }
            case 7: {
                onCommunityCardMsgClicked(activityContext, convBean, msg);
                break;
            }
            case 99: {
                //点击卡片进入H5页
                onUrlCardMsgClicked(activityContext, convBean, msg);
                break;
            }
            // Types 310 and 320 open the card url in the common web page; 310 passes the card
            // title, while 320 passes a null title.
            case 310: {
                onPublicCardMsgClicked(activityContext, convBean, msg);
                break;
            }
            case 320: {
                onSecretCardMsgClicked(activityContext, convBean, msg);
                break;
            }
        }
        // Runs after the switch, so the click is reported whether or not a handler opened
        // anything.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemClickEvent(msg, convBean);
    }

    protected void onFileMsgClicked(@NonNull Context activityContext,
                                    @NonNull ConvBean convBean,
                                    @Nullable Msg msg) {
        // A null result from parsing, or an empty previewUrl, means the click opens nothing;
        // otherwise the file name becomes the page title.
        FileMsgBean fileMsg = JsonTools.fromJson(msg.getMsgContent(), FileMsgBean.class);
        if (fileMsg != null) {
            if (!TextUtils.isEmpty(fileMsg.previewUrl)) {
                ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(activityContext, fileMsg.name, fileMsg.previewUrl);
            }
        }
    }

    protected void onSecondHandHouseCardMsgClicked(@NonNull Context activityContext,
                                                   @NonNull ConvBean convBean,
                                                   @Nullable Msg msg) {
    }

    protected void onSecondHandHouseOnlineDaikanCardMsgClicked(@NonNull Context activityContext,
                                                               @NonNull ConvBean convBean,
                                                               @Nullable Msg msg) {
        // Nothing opens when the content doesn't parse or when schemeUrl is empty.
        SecondHandHouseCardBean secondHandHouseCard = JsonTools.fromJson(msg.getMsgContent(), SecondHandHouseCardBean.class);
        if (secondHandHouseCard != null && !TextUtils.isEmpty(secondHandHouseCard.schemeUrl)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(activityContext, secondHandHouseCard.schemeUrl);
        }
    }

    protected void onSecondHandHouseRushiDaikanCardMsgClicked(@NonNull Context activityContext,
                                                              @NonNull ConvBean convBean,
                                                              @Nullable Msg msg) {
        SecondHandHouseCardBean secondHandHouseCard = JsonTools.fromJson(msg.getMsgContent(), SecondHandHouseCardBean.class);
        if (secondHandHouseCard != null && !TextUtils.isEmpty(secondHandHouseCard.schemeUrl)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(activityContext, secondHandHouseCard.schemeUrl);
        }
    }

    protected void onScheduleCardMsgClicked(@NonNull Context activityContext,
                                            @NonNull ConvBean convBean,
                                            @Nullable Msg msg) {
        // The schedule card opens its shareUrl, not a url field, with the card title.
        ScheduleCardBean scheduleCardMsg = JsonTools.fromJson(msg.getMsgContent(), ScheduleCardBean.class);
        if (scheduleCardMsg != null && !TextUtils.isEmpty(scheduleCardMsg.shareUrl)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(activityContext, scheduleCardMsg.title, scheduleCardMsg.shareUrl);
        }
    }

    protected void onNewHouseCardMsgClicked(@NonNull Context activityContext,
                                            @NonNull ConvBean convBean,
                                            @Nullable Msg msg) {
    }

    protected void onCommunityCardMsgClicked(@NonNull Context activityContext,
                                             @NonNull ConvBean convBean,
                                             @Nullable Msg msg) {
    }

    protected void onUrlCardMsgClicked(@NonNull Context activityContext,
                                       @NonNull ConvBean convBean,
                                       @Nullable Msg msg) {
        // Same guard as the other cards: a parsed bean with a non-empty url is needed before the
        // web page opens.
        UrlCardBean urlCardMsg = JsonTools.fromJson(msg.getMsgContent(), UrlCardBean.class);
        if (urlCardMsg != null && !TextUtils.isEmpty(urlCardMsg.url)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(activityContext, urlCardMsg.title, urlCardMsg.url);
        }
    }

    protected void onPublicCardMsgClicked(@NonNull Context activityContext,
                                          @NonNull ConvBean convBean,
                                          @Nullable Msg msg) {
        PublicCardMsgBean publicCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), PublicCardMsgBean.class);
        if (publicCardMsgBean != null && !TextUtils.isEmpty(publicCardMsgBean.url)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(activityContext, publicCardMsgBean.title, publicCardMsgBean.url);
        }
    }

    protected void onSecretCardMsgClicked(@NonNull Context activityContext,
                                          @NonNull ConvBean convBean,
                                          @Nullable Msg msg) {
        SecretCardMsgBean secretCardMsg = JsonTools.fromJson(msg.getMsgContent(), SecretCardMsgBean.class);
        if (secretCardMsg != null && !TextUtils.isEmpty(secretCardMsg.url)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(activityContext, null, secretCardMsg.url);
        }
    }

    @Override
    public void onMsgLongClick(@NonNull Context activityContext,
                               @NonNull ConvBean convBean,
                               @NonNull final Msg msg,
                               @NonNull View view) {
        // When no menu item is allowed for this message, no dialog is shown at all.
        List<MenuItem> menus = buildMsgMenus(activityContext, convBean, msg);
        if (CollectionUtil.isEmpty(menus)) {
            return;
        }
        showMenus(activityContext, menus, view);
    }

    protected List<MenuItem> buildMsgMenus(@NonNull final Context activityContext,
                                           @NonNull final ConvBean convBean,
                                           @NonNull final Msg msg) {
        List<MenuItem> menus = new ArrayList<>();
        if (switchCopyMenu(msg)) {
            menus.add(buildCopyMenu(activityContext, convBean, msg));
        }
        if (switchWithdrawMenu(msg)) {
            menus.add(buildWithdrawMenu(activityContext, convBean, msg));
        }
        if (switchTranspondMenu(msg)) {
            menus.add(buildTranspondMenu(activityContext, convBean, msg));
        }
        // switchUsefulExpressionsMenu returns false here, so buildUsefulExpressionsMenu is called
        // only if a subclass overrides that switch.
        if (switchUsefulExpressionsMenu(msg)) {
            menus.add(buildUsefulExpressionsMenu(activityContext, convBean, msg));
        }
        return menus;
    }

    protected MenuItem buildCopyMenu(@NonNull final Context activityContext,
                                     @NonNull final ConvBean convBean,
                                     @NonNull final Msg msg) {
        MenuItem menu = new MenuItem();
        menu.menu = R.string.chatui_menu_copy;
        menu.onClickListener = new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each item listener asks the analytics bridge first; a return of 1 stops the
                // click before the clipboard is touched.
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // From API 11 the android.content ClipboardManager is used, and older systems get
                // the android.text one. Both store the raw message content string, and then the
                // toast confirms the copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clip = (ClipboardManager) activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(msg.getMsgContent());
                } else {
                    android.text.ClipboardManager clip = (android.text.ClipboardManager) activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(msg.getMsgContent());
                }
                ToastUtil.toast(activityContext, R.string.chatui_copy_success);
            }
        };
        return menu;
    }

    protected MenuItem buildWithdrawMenu(@NonNull final Context activityContext,
                                         @NonNull final ConvBean convBean,
                                         @NonNull final Msg msg) {
        MenuItem menu = new MenuItem();
        menu.menu = R.string.chatui_menu_withdraw;
        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // Reached only when switchWithdrawMenu allowed the item, which checks the time
                // window and the sender when the menu is built, not when it is clicked.
                ChatUiSdk.withdrawMsg(msg);
            }
        };
        return menu;
    }

    protected MenuItem buildTranspondMenu(@NonNull final Context activityContext,
                                          @NonNull final ConvBean convBean,
                                          @NonNull final Msg msg) {
        MenuItem menu = new MenuItem();
        menu.menu = R.string.chatui_menu_transpond;
        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // Every type but 310 is forwarded with its own type and unchanged content.
                int replayType = msg.getMsgType();
                String replayContent = msg.getMsgContent();
                // a public card is forwarded as a url card
                if (replayType == 310) {
                    replayType = 99;
                    // If the public card content doesn't parse, the click returns without opening
                    // the forward screen.
                    PublicCardMsgBean publicCardMsgBean = JsonTools.fromJson(replayContent, PublicCardMsgBean.class);
                    if (publicCardMsgBean == null) {
                        return;
                    }
                    UrlCardBean urlCardBean = new UrlCardBean();
                    urlCardBean.title = publicCardMsgBean.title;
                    urlCardBean.content = publicCardMsgBean.content;
                    // The first image becomes the cover, or null when images is null or empty.
                    // Example: images ["a", "b"] gives coverUrl "a".
                    urlCardBean.coverUrl = (publicCardMsgBean.images != null && publicCardMsgBean.images.length > 0) ? publicCardMsgBean.images[0] : null;
                    urlCardBean.url = publicCardMsgBean.url;
                    replayContent = JsonTools.toJson(urlCardBean);
                }
                // Type and content go to the jump dependency, whose default implementation builds
                // RecentChatSessionActivity extras from them.
                ChatUiSdk.getChatJumpActivityDependency().jumpToReplayActivity(activityContext, replayType, replayContent);
            }
        };
        return menu;
    }

    protected MenuItem buildUsefulExpressionsMenu(@NonNull final Context activityContext,
                                                  @NonNull final ConvBean convBean,
                                                  @NonNull final Msg msg) {
        // Yields no item; buildMsgMenus calls it only when switchUsefulExpressionsMenu is true.
        return null;
    }

    protected void showMenus(Context activityContext, @NonNull List<MenuItem> menus, View view) {
        final List<MenuItem> finalMenus = menus;
        // Labels are resolved from each item's string resource in list order, so row i always
        // belongs to finalMenus.get(i).
        CharSequence[] itemTexts = new CharSequence[finalMenus.size()];
        for (int i = 0; i < itemTexts.length; i++) {
            itemTexts[i] = activityContext.getString(finalMenus.get(i).menu);
        }
        new MyAlertDialog(activityContext).setIcon(R.drawable.common_icon_alert_prompt)
                .setItems(itemTexts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        // The chosen item's listener gets the same dialog and index, so it runs
                        // its own bridge check with them before acting.
                        finalMenus.get(which).onClickListener.onClick(dialog, which);
                    }
                }).show();
    }

    protected boolean switchTranspondMenu(Msg msg) {
        boolean menuState;
        // Forward is allowed for the listed types, and for type 330 only when its card data sets
        // forwardable; every other type gets no forward item.
        switch (msg.getMsgType()) {
            case -6:
            case -2:
            case -1:
            case 1:
            case 5:
            case 6:
            case 7:
            case 99:
            case 105:
            case 122:
            case 310: {
                menuState = true;
                break;
            }
            case 330: {
                // Type 330 content is parsed twice, first the outer bean and then its cardData
                // string as UniversalCardBean; a failure at either level hides the item.
                UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                if (universalCardMsgBean == null) {
                    menuState = false;
                    break;
                }
                UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
                if (universalCardBean == null || !universalCardBean.forwardable) {
                    menuState = false;
                } else {
                    menuState = true;
                }
                break;
            }
            default:
                menuState = false;
        }
        return menuState;
    }

    protected boolean switchWithdrawMenu(Msg msg) {
        // Withdraw needs three things together: at most 120000 ms since sending, a known current
        // user, and a sender equal to that user's id. Example: sent at 1000000 and pressed at
        // 1090000 gives 90000, so it is allowed; pressed at 1130000 gives 130000, so it is hidden.
        long clickTime = System.currentTimeMillis();
        long itervalTime = clickTime - msg.getSendTime();
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        boolean menuState;
        if (itervalTime <= MAX_WITHDRAW_INTERVAL && myInfo != null && TextUtils.equals(msg.getMsgFrom(), myInfo.userId)) {
            // Inside the window every type can be withdrawn except the ones listed, and type 330
            // cards whose card data doesn't set withdraw.
            switch (msg.getMsgType()) {
                // these message types cannot be withdrawn
                case 0:
                case 122:
                case 160:
                case 161:
                case 162:
                case 163:
                case 164:
                case 211:
                case 310:
                case 320:
                case 600:
                case 800:
                case 802:
                case 999: {
                    menuState = false;
                    break;
                }
                case 330: {
                    UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                    if (universalCardMsgBean == null) {
                        menuState = false;
                        break;
                    }
                    UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
                    if (universalCardBean == null || !universalCardBean.withdraw) {
                        menuState = false;
                    } else {
                        menuState = true;
                    }
                    break;
                }
                default:
                    menuState = true;
            }
        } else {
            menuState = false;
        }
        return menuState;
    }

    protected boolean switchUsefulExpressionsMenu(Msg msg) {
        return false;
    }

    protected boolean switchCopyMenu(Msg msg) {
        boolean menuState;
        // Copy is offered only for types -1 and 105, and it copies the stored content string as
        // is.
        switch (msg.getMsgType()) {
            case -1:
            case 105: {
                menuState = true;
                break;
            }
            default:
                menuState = false;
        }
        return menuState;
    }

    @Override
    public void onImageMsgClick(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View view,
                                @NonNull List<ChatImageBrowseBean> imageList, int position) {
        // Recorded before navigating, just as onMsgClick records every click.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemClickEvent(msg, convBean);
        // The whole image list and the tapped position go into the extras, so the browser receives
        // every image and not only the tapped one.
        Bundle bundle = ChatImageBrowseActivity.buildIntentExtras(imageList, position);
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatImageBrowseActivity(activityContext, bundle);
    }

    @Override
    public void onAddLinkToTextMsg(@NonNull TextView contentTv, boolean isMe) {
        Linkify.addLinks(contentTv, CommonPatterns.CHINESE_PHONE_NUMBER, PHONE_SCHEME);
        Linkify.addLinks(contentTv, CommonPatterns.AUTOLINK_WEB_URL, HTTP_SCHEME);
    }

    @Override
    public void onUrlClick(@NonNull Context activityContext, String url) {
        // A tapped url opens in the common web page with a null title.
        ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(activityContext, null, url);
    }

    @Override
    public void onTelLinkClick(@NonNull Context activityContext, String url) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
            // call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse(url);
            intent.setData(data);
            activityContext.startActivity(intent);
        } catch (Exception e) {
            Logg.e(TAG, "onTelLinkClick error", e);
        }
    }
}
