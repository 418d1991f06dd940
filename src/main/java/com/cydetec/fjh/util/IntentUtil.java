/*
 * Starts screens in two ways. startActivity sends every target through one router activity in the
 * host app's package, passing the target id under ConstantUtil.ID and any extra Bundle nested
 * under "data", so the router decides what to open. goToPlugin instead hands Factory.startActivity
 * an intent carrying the given extras, with the plugin name and class name naming the target. The
 * String constants hold simple activity names without packages.
 */
package com.cydetec.fjh.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.i.Factory;

public class IntentUtil {
    public static final String CUSTOMER_FEED_ACTIVITY = "CustomerFeedActivity";
    public static final String HOUSE_FEED_ACTIVITY = "HouseFeedActivity";

    public static final String SIMPLE_MESSAGE_ACTIVITY = "SimpleMessageActivity";
    public static final String AUTO_REPLY_ACTIVITY = "AutoReplyActivity";
    public static final String COMMON_WEBVIEW_ACTIVITY = "CommonWebviewActivity";

    public static final String CHOOSE_WORKMATE_SEARCH_ACTIVITY = "ChooseWorkmateSearchActivity";

    public static final String HOUSE_SOURCE_DETAIL_ACTIVITY = "HouseSourceDetailActivity";

    public static final String NEW_HOUSE_SOURCE_ACTIVITY = "NewHouseSourceActivity";

    public static final String SECOND_HAND_HOUSE_SOURCE_ACTIVITY = "SecondHandHouseSourceActivity";

    public static final String USER_PROFILE_DETAIL_ACTIVITY = "UserProfileDetailActivity";

    public static final String PUZZLE_TEMPLATE_ACTIVITY = "PuzzleTemplateActivity";

    public static final String ERROR_CORRECTION_ACTIVITY = "ErrorCorrectionActivity";

    public static final String CAPTURE_ACTIVITY = "CaptureActivity";

    public static final String EXHIBITION_ANDAUTHORITY_FEEDACTIVITY = "ExhibitionAndAuthorityFeedActivity";

    public static final String USER_MARK_DETAIL_ACTIVITY = "UserMarkDetailActivity";

    public static final String BOOK_SHOW_ACTIVITY = "BookShowActivity";

    public static final String CHANNEL_RECOMMEND_FEED_ACTIVITY = "ChannelRecommendFeedActivity";

    public static final String SCHEME_ACTIVITY = "SchemeActivity";

    public static final String HOUSE_WAP_ACTIVITY = "HouseWapActivity";

    public static final String NEW_HOUSE_CHOOSE_CUSTOMER_LIST_ACTIVITY = "NewHouseChooseCustomerListActivity";

    public static final String CUSTOMER_LIST_ACTIVITY = "CustomerListActivity";

    public static final String CHOOSE_WORKMATE_ACTIVITY = "ChooseWorkmateActivity";

    public static final String RUSHI_ORDER_WEBVIEW = "RushiOrderWebView";

    public static final String NEW_HOUSE_CARD_CLICK_INTENT = "NewHouseCardClinkIntent";

    public static final String VR_WEBVIEW_ACTIVITY = "VRWebViewActivity";

    public static final String NEW_HOUSE_LOUPAN_FEED_ACTIVITY = "NewHouseLoupanFeedActivity";

    private static final String TAG = IntentUtil.class.getSimpleName();
    /**
     * Fully qualified class name; it is paired with the host package at launch, so the router must
     * be declared under that package.
     */
    private static final String IM_PLUGIN_ROUTER_ACTIVITY = "com.cydetec.plugin.fjhim.IMPluginRouterActivity";

    /**
     * 启动目标模块，目标由id决定
     *
     * @param context context
     * @param id      目标id
     */
    public static void startActivity(Context context, String id) {
        // Same as the three-argument form with no extra data.
        startActivity(context, id, null);
    }

    public static void goToPlugin(Context context, String pluginName, String classNameWithoutPackage, Bundle bundle) {
        Intent intent = new Intent();
        // A null bundle is skipped, leaving an intent with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Factory.startActivity(context, intent, pluginName, classNameWithoutPackage, Integer.MIN_VALUE);
    }

    /**
     * 启动目标模块，目标由id决定
     *
     * @param context context
     * @param id      目标id
     * @param data    extra data, maybe null
     */
    public static void startActivity(Context context, String id, Bundle data) {
        try {
            Intent intent = new Intent();
            // An explicit component targets the router directly, with no intent filter lookup.
            intent.setComponent(new ComponentName(AppUtil.getPackageName(context),
                    IM_PLUGIN_ROUTER_ACTIVITY));
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle initData = new Bundle();
            initData.putString(ConstantUtil.ID, id);
            // The caller's bundle is nested, not merged, so its keys cannot overwrite "id"; it is
            // reached via getBundle("data").
            if (data != null)
                initData.putBundle("data", data);
            intent.putExtras(initData);
            context.startActivity(intent);

        } catch (ActivityNotFoundException ex) {
            // Only a missing router activity is caught; it is logged with the id as message and
            // nothing is shown to the user, while other exceptions still propagate.
            Logg.e(TAG, id, ex);
        }
    }
}
