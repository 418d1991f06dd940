/*
 * Asks before calling: a non-blank number is trimmed and shown in a confirm dialog, and only the
 * positive button starts an ACTION_CALL intent; a blank number just shows a toast.
 */
package com.cydetec.fjh.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.UIUtil;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.fjh.im.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class ContactUtils {
    /**
     * 拨打电话
     *
     * @param context
     * @param phone
     */
    public static void goToCall(final Context context, final String phone) {
        // 打电话
        if (!StringUtil.isBlanks(phone)) {
            final String phoneNum = StringUtil.trim(phone);
            MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setIcon(R.drawable.icon_alert_prompt)
                    .setMessage(StringUtil.getFromHtmlString(UIUtil.getString(context, R.string.call_prompt), phoneNum).toString())
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface clickedDialog, int which) {
                            // When the analytics bridge returns 1 for this click, the handler
                            // stops without dialing.
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(clickedDialog, which)) {
                                return;
                            }
                            // Each occurrence of the R.string.turn text becomes a comma, which
                            // dialers treat as a pause; e.g. a main number, that text, then an
                            // extension becomes "main,extension".
                            String telePhoneNum = StringUtil.replaceAndTrim(phoneNum,
                                    context.getString(R.string.turn), ",");
                            if (!StringUtil.isBlanks(telePhoneNum)) {
                                Uri uri;
                                // Failures from starting the call, such as a SecurityException
                                // when ACTION_CALL lacks the call-phone permission or no activity
                                // to handle it, end here and show no_tele_service instead of
                                // crashing.
                                try {
                                    uri = Uri.parse("tel:" + telePhoneNum);
                                    if (uri != null) {
                                        Intent in = new Intent(Intent.ACTION_CALL, uri);
                                        // setFlags replaces all flags; NEW_TASK lets a
                                        // non-Activity context start the call.
                                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(in);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.toast(context, R.string.no_tele_service);
                                }
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        } else {
            ToastUtil.toast(context, R.string.no_tele_prompt);
        }
    }
}
