/*
 * Converts chat message payloads between JSON text and typed message beans. Each message kind has
 * a reader that parses Msg content into its bean through the shared fromJson, and most also have a
 * writer that serializes a bean with JsonTools. Withdraw messages have only a reader and system
 * notices only a writer. The remaining helpers build list and debug descriptions by looking up a
 * per-type describer in MsgDescriptionMananger, or pull a "desc" field out of unknown payloads.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.BusinessFunctionMsgBean;
import com.cydetec.sdk.im.bean.msg.CommunityCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.bean.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.im.bean.msg.NewHouseMsgBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.RichTextMsgBean;
import com.cydetec.sdk.im.bean.msg.ScheduleCardBean;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.msg.SecretCardMsgBean;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every reader returns null for a null message or a payload Gson rejects, so callers must
 * null-check even where no annotation says so.
 */
public class MsgContentUtils {

    private static final String TAG = "MsgContentUtils";

    //=============================================================
    //表情消息
    //=============================================================
    @Nullable
    public static GifEmoticonMsgBean getGifEmoticonMsgBean(@Nullable Msg msg) {
        // Gets its result from fromJson, which handles null input and malformed JSON.
        return fromJson(msg, GifEmoticonMsgBean.class);
    }

    @NonNull
    public static String formatGifEmoticonBean(@Nullable GifEmoticonMsgBean bean) {
        // The writers are the counterpart of the readers; a bean written here can be read back by
        // the matching reader.
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //单图消息
    //=============================================================
    @Nullable
    public static UserSendImageBean getImageBean(@Nullable Msg msg) {
        return fromJson(msg, UserSendImageBean.class);
    }

    @NonNull
    public static String formatImageBean(@Nullable UserSendImageBean result) {
        return JsonTools.toJson(result);
    }

    //=============================================================
    //图片消息
    //=============================================================
    public static ImageMsgBean getImageMsgBean(@Nullable Msg msg) {
        // Carries no @Nullable, yet it returns null in the same cases as the annotated readers.
        return fromJson(msg, ImageMsgBean.class);
    }

    public static String formatImageMsgBean(@Nullable ImageMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //多图消息
    //=============================================================
    @Nullable
    public static ImageSetMsgBean getImageSetBean(@Nullable Msg msg) {
        return fromJson(msg, ImageSetMsgBean.class);
    }

    @NonNull
    public static String formatImageSetBean(@Nullable ImageSetMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //公共卡片消息
    //=============================================================
    @Nullable
    public static PublicCardMsgBean getPublicCardBean(@Nullable Msg msg) {
        return fromJson(msg, PublicCardMsgBean.class);
    }

    @NonNull
    public static String formatPublicCardBean(@Nullable PublicCardMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //二手房源卡片消息
    //=============================================================
    @Nullable
    public static SecondHandHouseCardBean getSecondHandHouseCardBean(@Nullable Msg msg) {
        // Beans read here are the input that HouseUtil.getSecondHandHouseDescription formats.
        return fromJson(msg, SecondHandHouseCardBean.class);
    }

    @NonNull
    public static String formatSecondHandHouseCardBean(@Nullable SecondHandHouseCardBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //新房源卡片消息
    //=============================================================
    public static NewHouseMsgBean getNewHouseCardBean(@Nullable Msg msg) {
        return fromJson(msg, NewHouseMsgBean.class);
    }

    public static String formatNewHouseCardBean(@Nullable NewHouseMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //楼盘卡片消息
    //=============================================================
    @Nullable
    public static CommunityCardBean getCommunityCardBean(@Nullable Msg msg) {
        // The community bean read here feeds HouseUtil.getCommunityDescription and
        // getCommunityPrice.
        return fromJson(msg, CommunityCardBean.class);
    }

    @NonNull
    public static String formatCommunityCardBean(@Nullable CommunityCardBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //网页卡片消息
    //=============================================================
    public static UrlCardBean getUrlCardBean(@Nullable Msg msg) {
        return fromJson(msg, UrlCardBean.class);
    }

    public static String formatUrlCardBean(@Nullable UrlCardBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //文件消息
    //=============================================================
    public static FileMsgBean getFileBean(@Nullable Msg msg) {
        return fromJson(msg, FileMsgBean.class);
    }

    public static String formatFileBean(@Nullable FileMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //带链接的文本
    //=============================================================
    public static RichTextMsgBean getRichTextMsgBean(@Nullable Msg msg) {
        return fromJson(msg, RichTextMsgBean.class);
    }

    public static String formatRichTextMsgBean(@Nullable RichTextMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //撤回消息
    //=============================================================
    public static WithdrawMsgBean getWithdrawMsgBean(@Nullable Msg msg) {
        // Withdraw payloads are only read here; no writer exists for them in this class.
        return fromJson(msg, WithdrawMsgBean.class);
    }

    //=============================================================
    //行程卡片消息
    //=============================================================
    public static ScheduleCardBean getScheduleCardBean(@Nullable Msg msg) {
        return fromJson(msg, ScheduleCardBean.class);
    }

    public static String formatScheduleCardBean(@Nullable ScheduleCardBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //业务功能
    //=============================================================
    public static BusinessFunctionMsgBean getBusinessFunctionBean(@Nullable Msg msg) {
        // Same parsing path as the card readers; a payload of another type parses into a bean with
        // unset fields rather than failing, as long as the JSON is valid.
        return fromJson(msg, BusinessFunctionMsgBean.class);
    }

    public static String formatBusinessFunctionBean(@Nullable BusinessFunctionMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //隐私卡片
    //=============================================================
    public static SecretCardMsgBean getSecretCardMsgBean(@Nullable Msg msg) {
        return fromJson(msg, SecretCardMsgBean.class);
    }

    public static String formatSecretCardBean(@Nullable SecretCardMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //CRM 消息、群邀请卡片
    //=============================================================

    public static CydetecCRMMsgBean getCydetecCRMMsgBean(@Nullable Msg msg) {
        // Shares the section with the group invitation card but uses its own bean type.
        return fromJson(msg, CydetecCRMMsgBean.class);
    }

    public static String formatCydetecCRMMsgBean(@Nullable CydetecCRMMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    public static GroupInvitationCardMsgBean getGroupInvitationCardMsgBean(@Nullable Msg msg) {
        return fromJson(msg, GroupInvitationCardMsgBean.class);
    }

    public static String formatGroupInvitationCardBean(@Nullable GroupInvitationCardMsgBean bean) {
        return JsonTools.toJson(bean);
    }

    //=============================================================
    //SYSTEM NOTICE
    //=============================================================
    public static String formatSystemNoticeBean(@Nullable SystemNoticeBean bean) {
        // System notices are only written here; there is no matching reader.
        return JsonTools.toJson(bean);
    }

    /**
     * Fallback text for message types the client does not model, read from a top-level "desc"
     * string.
     */
    public static String getUnknowMsgDesc(@NonNull Msg msg) {
        String payload = msg.getMsgContent();
        String value = null;
        try {
            // Uses org.json instead of Gson because only one field is needed.
            JSONObject jsonObject = new JSONObject(payload);
            value = jsonObject.getString("desc");
        } catch (JSONException e) {
            // A payload that is not a JSON object, or has no "desc" key, ends here and the method
            // returns null.
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Conversation-list preview text: the describer registered for the message type builds it, and
     * convBean gives it the conversation context.
     */
    public static CharSequence getDisplayString(@NonNull Context context, ConvBean convBean, @Nullable Msg msg) {
        CharSequence displayString;
        if (msg == null) {
            // A conversation with no message gets an empty preview rather than null.
            displayString = "";
        } else {
            displayString = MsgDescriptionMananger.getInstance().of(msg.getMsgType())
                    .getShortDescription(context, msg, convBean);
        }
        return displayString;
    }

    public static String getDebugString(@Nullable Msg msg) {
        String displayString;
        if (msg == null) {
            // The literal "null" makes a missing message visible in debug output.
            displayString = "null";
        } else {
            // Uses the same per-type describer lookup as getDisplayString, but its debug form,
            // which needs no context.
            displayString = MsgDescriptionMananger.getInstance().of(msg.getMsgType()).getDebugDescription(msg);
        }
        return displayString;
    }

    //=============================================================
    //工具方法
    //=============================================================
    public static <T> T fromJson(Msg msg, Class<T> clazz) {
        T t = null;
        if (msg != null) {
            try {
                t = JsonTools.fromJson(msg.getMsgContent(), clazz);
            } catch (JsonSyntaxException jse) {
                Logg.e(TAG, "fromJson", jse);
            }
        }
        return t;
    }
}
