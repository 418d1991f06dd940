/*
 * Static helpers that turn a ConvBean into what the conversation list shows: a display name, the
 * peer member, a circular avatar, a sort time and a width-limited title. The name path runs from
 * getDisplayAgentName through getPeerDisplayName to getPeerInfo. The current user id is read from
 * ChatUiSdk.getMyInfo() on each call, so the results depend on whether that info has been set. One
 * CircleCrop transformation is kept and shared by every avatar load.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class ConvUiHelper {
    /**
     * Created once and reused by every loadAvatar call instead of building a new transformation
     * per load.
     */
    private static final CircleCrop sCropCircleTransformation = new CircleCrop();

    /**
     * 显示在消息列表中的会话名
     */
    public static String getDisplayAgentName(@NonNull Context context, @NonNull ConvBean convBean) {
        String agentName = null;
        // Type 2 takes the conversation name as is; any other type looks up the peer. A non-2
        // conversation with an empty member list skips both branches and ends at the fallback
        // string below.
        if (convBean.convType == 2) {
            // 群聊名称 原样输出
            agentName = convBean.name;
        } else if (!convBean.members.isEmpty()) {
            // 单聊取对方名称（备注优先）  如果取不到用会话的名称
            agentName = getPeerDisplayName(getMyUserId(), convBean);
            if (TextUtils.isEmpty(agentName)) {
                agentName = convBean.name;
            }
        }

        // 会话名称为空
        if (TextUtils.isEmpty(agentName)) {
            // Reached when the group name, peer name and conversation name are all null or empty,
            // so the caller gets a localized placeholder instead of null.
            agentName = context.getString(R.string.chatui_unknown_user);
        }
        return agentName;
    }

    /**
     * Returns the first member whose ucid differs from myUserId. If every member carries my id, it
     * returns members.get(0). It returns null when myUserId is empty or there are no members.
     * Example: members [A, B] with myUserId A gives B, and members [A] gives A.
     */
    public static ShortUserInfo getPeerInfo(@Nullable String myUserId, @NonNull ConvBean convBean) {
        ShortUserInfo peerInfo = null;
        if (TextUtils.isEmpty(myUserId) || convBean.members.isEmpty()) {
            // 未初始化或者成员为空 直接返回null
        } else {
            for (ShortUserInfo item : convBean.members) {
                // myUserId is known to be non-empty here, so equals is called on it, and a member
                // with a null ucid counts as a peer.
                if (!myUserId.equals(item.ucid)) {
                    // peer id != mine
                    return item;
                }
            }

            // 成员全是自己时，取members中的第一个
            peerInfo = convBean.members.get(0);
        }
        return peerInfo;
    }

    /**
     * This overload reads the current user id from ChatUiSdk on every call.
     */
    public static ShortUserInfo getPeerInfo(@NonNull ConvBean convBean) {
        return getPeerInfo(getMyUserId(), convBean);
    }

    @Nullable
    public static String getPeerDisplayName(@Nullable String myUserId, @NonNull ConvBean convBean) {
        ShortUserInfo peerInfo = getPeerInfo(myUserId, convBean);
        return getPeerDisplayName(peerInfo);
    }

    @Nullable
    public static String getPeerDisplayName(@Nullable ShortUserInfo peerInfo) {
        // A remark wins over the name only when it is non-empty. For example, remark "" and name
        // "Li" gives "Li". The result can still be null when both are null.
        return peerInfo == null ? null : (TextUtils.isEmpty(peerInfo.remark) ? peerInfo.name : peerInfo.remark);
    }

    @Nullable
    public static String getMyUserId() {
        // Null when ChatUiSdk holds no user info; getPeerInfo then returns null, and the display
        // name falls back to the conversation name or the placeholder.
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        return myInfo != null ? myInfo.userId : null;
    }

    /**
     * 裁剪圆形加载头像
     */
    public static void loadAvatar(@NonNull Context context, @Nullable String avatarUrl,
            @NonNull ImageView targetView, @DimenRes int width,
            @DimenRes int height, boolean hasHolder) {
        // The default avatar is also passed as the placeholder and the error image for the remote
        // load.
        int defLoadImgResId = R.drawable.chatui_img_default_avatar;
        if (TextUtils.isEmpty(avatarUrl)) {
            targetView.setImageResource(defLoadImgResId);

        } else {
            // A freshly inflated row (hasHolder false) gets the default image at once. A recycled
            // row is left as is here and handed straight to the loader.
            if (!hasHolder) {
                targetView.setImageResource(defLoadImgResId);
            }

            // width and height are dimension resource ids, not pixel values, and are passed
            // through to the loader unchanged.
            CydetecImageLoader.loadTransformResizeDimen(context, avatarUrl, sCropCircleTransformation,
                    defLoadImgResId, defLoadImgResId, targetView, width, height);
        }
    }

    /**
     * Returns the later of the last message's send time and the draft's time, or 0 when the bean
     * is null or has neither. For example, a message at 1000 and a draft at 1500 give 1500.
     */
    public static long getLatestMsgTime(ConvBean convBean) {
        long time = 0L;
        if (convBean != null) {
            if (convBean.latestMsg != null) {
                time = convBean.latestMsg.getSendTime();
            }
            if (convBean.draftBean != null) {
                time = Math.max(time, convBean.draftBean.getTime());
            }
        }
        return time;
    }

    @Nullable
    public static CharSequence truncateLongTitle(@NonNull Context context,
            @NonNull TextPaint textPaint, CharSequence title, float widthRatio) {
        if (!TextUtils.isEmpty(title)) {
            // The width budget is the screen width times widthRatio; for example, 1080 × 0.5 gives
            // 540. Wider text is cut with a trailing ellipsis. A null or empty title is returned
            // unchanged.
            float maxAvailableWidth = DeviceUtil.getScreenWidth(context);
            maxAvailableWidth *= widthRatio;
            // ellipsize the text
            title = TextUtils.ellipsize(title, textPaint, maxAvailableWidth, TextUtils.TruncateAt.END);
        }
        return title;
    }
}
