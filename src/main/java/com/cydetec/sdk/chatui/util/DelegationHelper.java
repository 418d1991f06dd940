/*
 * Handles the two delegation entry points of a chat conversation: each public method asks
 * DelegationApi for the conversation's delegation state, then reacts to the returned status
 * string. The request runs on the IM executor and the result is delivered on the main thread. From
 * there the code either posts a card message through EventBus, shows an AlertDialog, opens a
 * scheme directly, or offers several schemes in a BottomDialog. A non-zero errno, null data or a
 * failed request ends with at most a log line, and the caller gets no callback in any case.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.net.api.DelegationApi;
import com.cydetec.sdk.chatui.net.response.DelegationStatusBean;
import com.cydetec.sdk.chatui.net.response.DelegationTypeBean;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Stateless static helper; every entry point is fire-and-forget and takes the conversation id only
 * to fetch and pass on.
 */
public class DelegationHelper {

    private static final String TAG = "DelegationHelper";

    /**
     * Ask-phone flow: "no_delegate" sends a delegation card, "delegate_wait" shows a wait dialog
     * whose positive button follows the server scheme, and "delegated" shows the already-delegated
     * notice.
     */
    public static void handlerAskPhone(final Context context, final long convId) {
        DelegationApi api = IMNetManager.getInstance().createApi(DelegationApi.class);
        // The request is subscribed on the IM executor so the network call stays off the UI
        // thread; observeOn moves the result back to the main thread because every branch touches
        // dialogs or activities.
        api.fetchDelegationStatus(convId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<DelegationStatusBean>>() {
                    @Override
                    public void call(BaseResponse<DelegationStatusBean> response) {
                        // Any response with a non-zero errno or without data is dropped silently;
                        // only the error callback below logs failures.
                        if (response != null && response.errno == 0 && response.data != null) {
                            switch (response.data.status) {
                                case "no_delegate":
                                    // Sends a card rather than showing UI, so this branch works
                                    // even when the context is not an Activity.
                                    handleSendDelegateCard(context, convId);
                                    break;
                                case "delegate_wait":
                                    handleAskPhoneDelegateWait(context, convId, response.data);
                                    break;
                                case "delegated":
                                    handleDelegated(context);
                                    break;
                                default:
                                    // Unknown status strings are only logged, so new server states
                                    // do nothing here until a case is added.
                                    Logg.e(TAG, "fetchDelegationStatus result not support status");
                                    break;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "fetchDelegationStatus error", throwable);
                    }
                });
    }

    /**
     * Luke flow: unlike the ask-phone flow, "no_delegate" and "delegate_wait" both lead to the
     * scheme list returned by fetchDelegationType, and "delegated" shows the same notice.
     */
    public static void handlerLuKe(final Context context, final long convId) {
        DelegationApi api = IMNetManager.getInstance().createApi(DelegationApi.class);
        api.fetchDelegationType(convId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<DelegationTypeBean>>() {
                    @Override
                    public void call(BaseResponse<DelegationTypeBean> response) {
                        if (response != null && response.errno == 0 && response.data != null) {
                            switch (response.data.status) {
                                case "no_delegate":
                                    // Shares the handler with "delegate_wait" on purpose of the
                                    // switch: both states act only on the schemes in the response.
                                    handleLukeDelegateWait(context, convId, response.data);
                                    break;
                                case "delegate_wait":
                                    handleLukeDelegateWait(context, convId, response.data);
                                    break;
                                case "delegated":
                                    handleDelegated(context);
                                    break;
                                default:
                                    Logg.e(TAG, "fetchDelegationType result not support status");
                                    break;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "fetchDelegationType error", throwable);
                    }
                });
    }

    private static void handleDelegated(Context context) {
        // An AlertDialog needs a live Activity window; if the response arrives after the screen
        // started finishing, or the caller passed an application context, the notice is skipped.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.chatui_delegation_delegated_dialog_content)
                .setNegativeButton(R.string.chatui_delegation_delegated_dialog_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // The dialog is dismissed only when the analytics bridge returns
                                // something other than 1 for this click.
                                if(AnalyticsEventsBridge.onDialogButtonClick(dialog, which) != 1){
                                    dialog.dismiss();
                                }
                            }
                        });
        builder.create().show();
    }

    /**
     * Wait dialog for the ask-phone flow; the positive button hands the scheme from the status
     * response to SchemeUtil together with the conversation id.
     */
    private static void handleAskPhoneDelegateWait(final Context context, final long convId,
                                                   final DelegationStatusBean delegationStatusBean) {
        // Same Activity guard as handleDelegated, for the same reason.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.chatui_delegation_delegated_wait_dialog_content)
                .setPositiveButton(R.string.chatui_delegation_delegated_wait_dialog_button_positive,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // The scheme is opened only when the analytics bridge does not
                                // return 1 for the click.
                                if(AnalyticsEventsBridge.onDialogButtonClick(dialog, which) != 1) {
                                    SchemeUtil.handUrlSchemeClick(context, convId,
                                            delegationStatusBean.scheme);
                                }
                            }
                        })
                .setNegativeButton(R.string.chatui_delegation_delegated_wait_dialog_button_negative,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if(AnalyticsEventsBridge.onDialogButtonClick(dialog, which) != 1) {
                                    dialog.dismiss();
                                }
                            }
                        });
        builder.create().show();

    }

    /**
     * Picks the action by the number of schemes: one opens it at once, two show a chooser, and any
     * other count, including an empty list, does nothing.
     */
    private static void handleLukeDelegateWait(final Context context, final long convId,
                                               final DelegationTypeBean delegationTypeBean) {
        // A missing scheme list ends the flow without feedback to the user.
        if (delegationTypeBean.schemes == null) {
            return;
        }

        // 只有一个 scheme，直接跳转
        if (delegationTypeBean.schemes.size() == 1) {
            ChatUiSdk.getChatJumpActivityDependency()
                    .jumpToSchemeActivity(context, delegationTypeBean.schemes.get(0).scheme);
        } else if (delegationTypeBean.schemes.size() == 2) {
            // 有两个 scheme，弹出选择框
            showBottomDialog(context, delegationTypeBean);
        }
    }


    /**
     * Builds a chooser listing every server scheme by title, plus a trailing cancel entry.
     */
    private static void showBottomDialog(final Context context, final DelegationTypeBean delegationTypeBean) {
        List<DelegationTypeBean.DelegationTypeScheme> menuList = new ArrayList<>();
        // The schemes are copied into a new list so that adding the cancel entry does not change
        // the response bean.
        menuList.addAll(delegationTypeBean.schemes);
        // The cancel entry carries only a title; its null scheme is what makes a click on it just
        // close the dialog.
        DelegationTypeBean.DelegationTypeScheme cancelBean = new DelegationTypeBean.DelegationTypeScheme();
        cancelBean.title = context.getResources().getString(R.string.cancel);
        menuList.add(cancelBean);
        // The adapter shows each entry's title, so a scheme without a title shows as an empty row.
        BottomDialog.BaseDialogListAdapter<DelegationTypeBean.DelegationTypeScheme> dialogAdapter = new BottomDialog.BaseDialogListAdapter<DelegationTypeBean.DelegationTypeScheme>(context) {
            @Override
            protected String getItemData(DelegationTypeBean.DelegationTypeScheme data) {
                return data.title;
            }
        };
        // The dialog is declared final because the item listener below must dismiss it.
        final BottomDialog<DelegationTypeBean.DelegationTypeScheme> dialog =
                new BottomDialog<DelegationTypeBean.DelegationTypeScheme>(context, menuList, -1) {
                    @Override
                    protected BottomDialog.BaseDialogListAdapter<DelegationTypeBean.DelegationTypeScheme> initAdapter() {
                        return dialogAdapter;
                    }
                };
        dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<DelegationTypeBean.DelegationTypeScheme>() {
            @Override
            public void onItemClick(int position, DelegationTypeBean.DelegationTypeScheme item, View v) {
                // Empty or missing schemes, such as the cancel entry, skip navigation.
                if (!TextUtils.isEmpty(item.scheme)) {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, item.scheme);
                }
                // Runs on every click, so the chooser closes whether or not a scheme was opened.
                dialog.dismiss();
            }
        });
        dialog.setHeightWrapContent(true);
        dialog.show();
    }

    /**
     * Instead of calling the network, posts a SendMsgEvent so the chat screen's subscriber sends a
     * universal card with localized text and a fixed scheme.
     */
    private static void handleSendDelegateCard(final Context context, final long convId) {
        UniversalCardMsgBean universalCardMsgBean = new UniversalCardMsgBean();
        universalCardMsgBean.desc = context.getResources().getString(R.string.chatui_delegation_aspphone_card_msg_desc);
        universalCardMsgBean.push_content = context.getResources().getString(R.string.chatui_delegation_aspphone_card_msg_push_content);
        universalCardMsgBean.scheme = "lianjiaim://lianjialuke/httpreq";
        // The card is serialized to JSON because SendMsgEvent carries the message body as a
        // string.
        String content = JsonTools.toJson(universalCardMsgBean);
        EventBus.getDefault().post(new SendMsgEvent(330, content, null));
    }
}
