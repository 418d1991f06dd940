/*
 * Produces two text renderings for each chat message type: a short summary for conversation lists
 * and a one-line debug string. Each handler is a static anonymous subclass bound to a numeric type
 * code passed to the constructor. Most handlers parse the message body through MsgContentUtils
 * into a type-specific bean and read its fields. Handlers that parse the body return an empty
 * summary when the bean is null, and their debug text is null in that case. getDebugDescription
 * prefixes the subclass's debug text with ids and a status name looked up in a table built once by
 * reflection over MsgStatus constants.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.BusinessFunctionMsgBean;
import com.cydetec.sdk.im.bean.msg.CommunityCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvAddMembersMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvChangeTitleMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvCreateMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvLeaveMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupConvTransferMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.bean.msg.NewHouseMsgBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.RichTextMsgBean;
import com.cydetec.sdk.im.bean.msg.RoleSystemNoticeMsgBean;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import com.cydetec.sdk.im.param.MsgStatus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.regex.Pattern;

/**
 * 获取不同类型消息的不同展示字符串
 * <p>
 * 会话列表等地方显示消息
 */

public abstract class MsgDescriptionHandler {
    /**
     * Type code this handler stands for, fixed at construction; the handlers below use codes such
     * as 0, negative values and three-digit values.
     */
    private final int mMsgType;
    
    /**
     * Log tag used when an unrecognised message type is rendered.
     */
    private static final String TAG = "MsgDescriptionHandler";
    /**
     * Fallback handler with code 0, used for messages whose type has no dedicated handler; its
     * debug text also prints the raw type code.
     */
    static MsgDescriptionHandler UNKNOWN = new MsgDescriptionHandler(0) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            // In debug builds an unknown type is surfaced both as a toast and an error log so it
            // is noticed during development; release builds skip straight to the text.
            if (ChatUiSdk.getChatUiDependency().isDebug()) {
                String msgTip = "未知消息类型, msgType = " + msg.getMsgType();
                ToastUtil.toast(c, msgTip);
                Logg.e(TAG, msgTip);
            }
            // The template with a description slot is used only when a description is available;
            // otherwise the generic unknown-type string is shown.
            String unknownMsgDesc = MsgContentUtils.getUnknowMsgDesc(msg);
            return !TextUtils.isEmpty(unknownMsgDesc) ? c.getString(R.string.chatui_chat_msg_display_type_unknown_with_desc, unknownMsgDesc)
                    : c.getString(R.string.chatui_chat_msg_display_type_unknown);
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            // Includes the numeric type because this handler covers many types, so the prefix
            // alone would not tell them apart.
            return StringUtil.format("msgType: %d, content: %s", msg.getMsgType(), msg.getMsgContent());
        }
    };

    /**
     * 文本消息
     */
    static MsgDescriptionHandler TEXT = new MsgDescriptionHandler(-1) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            // Returns the stored content unchanged, which may be null; the debug variant below
            // replaces null with an empty string instead.
            return msg.getMsgContent();
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            String content = msg.getMsgContent();
            if (content == null) {
                content = "";
            }
            return content;
        }
    };

    /**
     * gif表情
     */
    static MsgDescriptionHandler EMOTICON_GIF = new MsgDescriptionHandler(109) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            // The emoticon name is placed into the gif template; a body that does not parse yields
            // an empty summary.
            GifEmoticonMsgBean bean = parseMsg(msg);
            return null != bean ? c.getString(R.string.chatui_chat_msg_display_type_gif, bean.emoticonName) : "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            GifEmoticonMsgBean data = parseMsg(msg);
            // Prints pack id, emoticon id and name so the exact emoticon can be identified from
            // logs.
            return data == null ? null : StringUtil.format("bagId: %d, id: %d, name: %s", data.emoticonBagId, data.emoticonId, data.emoticonName);
        }

        GifEmoticonMsgBean parseMsg(Msg msg) {
            return MsgContentUtils.getGifEmoticonMsgBean(msg);
        }
    };

    /**
     * 图片消息
     */
    static MsgDescriptionHandler IMAGE = new MsgDescriptionHandler(-2) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            // The summary is a fixed label, so the image body is not parsed here; it is parsed
            // only for the debug text.
            return c.getString(R.string.chatui_chat_msg_display_type_image);
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            // The path comes from the message record while the original flag comes from the parsed
            // body.
            UserSendImageBean data = parseMsg(msg);
            return data == null ? null : StringUtil.format("path: %s, orig: %s",
                    msg.getFilePath(), data.original);
        }

        UserSendImageBean parseMsg(Msg msg) {
            return MsgContentUtils.getImageBean(msg);
        }
    };

    /**
     * 多图消息
     */
    static MsgDescriptionHandler IMAGE_SET = new MsgDescriptionHandler(211) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            // Both the bean and its image array must be present; the count fills the template,
            // e.g. three images put 3 into the multi-image string.
            ImageSetMsgBean data = parseMsg(msg);
            return null != data && null != data.images ?
                    c.getString(R.string.chatui_chat_msg_display_type_image_set, data.images.length) :
                    "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            ImageSetMsgBean data = parseMsg(msg);
            // Three outcomes: null when parsing fails, which triggers the parse-error text in
            // getDebugDescription; a marker for a missing or empty array; or the count plus the
            // first image.
            String info = "";
            if (null == data) {
                info = null;
            } else if (null == data.images || data.images.length <= 0) {
                info = "images null";
            } else {
                // Only the first entry is shown to keep the line short, e.g. "3, first: " followed
                // by images[0].
                info = StringUtil.format("%d, first: %s", data.images.length, data.images[0]);
            }
            return info;
        }

        ImageSetMsgBean parseMsg(Msg msg) {
            return MsgContentUtils.getImageSetBean(msg);
        }
    };

    /**
     * 公共卡片模板的消息
     */
    static MsgDescriptionHandler PUBLIC_CARD = new MsgDescriptionHandler(310) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            PublicCardMsgBean data = parseMsg(msg);
            // Shows the title, falling back to the content when the title is empty or null; an
            // unparsed body gives an empty string.
            String msgDesc = "";
            if (null != data) {
                msgDesc = TextUtils.isEmpty(data.title) ? data.content : data.title;
            }
            return msgDesc;
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            PublicCardMsgBean data = parseMsg(msg);
            return data == null ? null : StringUtil.format("title: %s, url: %s, content: %s",
                    data.title, data.url, data.content);
        }

        PublicCardMsgBean parseMsg(Msg msg) {
            return MsgContentUtils.getPublicCardBean(msg);
        }
    };

    /**
     * 二手房卡片
     */
    static MsgDescriptionHandler SECOND_HAND_HOUSE = new MsgDescriptionHandler(1) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            SecondHandHouseCardBean data = MsgContentUtils.getSecondHandHouseCardBean(msg);
            // Fills the template with bedrooms, halls, orientation, area rounded to a whole number
            // (89.5 becomes 90) and a price string built by HouseUtil from the house type, numeric
            // price and price text.
            return data == null ? "" : c.getString(R.string.chatui_chat_msg_display_type_second_hand_house,
                    data.houseBedroomCount,
                    data.houseHallCount,
                    data.orientation,//北 东北 ..等
                    Math.round(data.area),//面积取整
                    HouseUtil.getHousePriceDisplayString(c, data.houseType, data.price, data.price_text)
            );
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            SecondHandHouseCardBean data = MsgContentUtils.getSecondHandHouseCardBean(msg);
            // Same debug layout as the two viewing handlers below, covering name, type, state,
            // layout, orientation, area, price, code, scheme link and image.
            return data == null ? null : StringUtil.format("%s, type: %d, state: %d, %d室%d厅, %s, %fm^2, %d, code: %s, scheme: %s, img: %s",
                    data.houseName, data.houseType, data.houseState, data.houseBedroomCount, data.houseHallCount, data.orientation,
                    data.area, data.price, data.houseCode, data.schemeUrl, data.houseImgUrl);
        }
    };

    /**
     * 直客在线看房消息
     */
    static MsgDescriptionHandler SECOND_HAND_HOUSE_ONLINE_KANFANG = new MsgDescriptionHandler(2) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            SecondHandHouseCardBean data = MsgContentUtils.getSecondHandHouseCardBean(msg);
            // Only the house name is shown; a missing bean or name both give an empty string.
            return data == null || data.houseName == null ? "" : data.houseName;
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            SecondHandHouseCardBean data = MsgContentUtils.getSecondHandHouseCardBean(msg);
            return data == null ? null : StringUtil.format("%s, type: %d, state: %d, %d室%d厅, %s, %fm^2, %d, code: %s, scheme: %s, img: %s",
                    data.houseName, data.houseType, data.houseState, data.houseBedroomCount, data.houseHallCount, data.orientation,
                    data.area, data.price, data.houseCode, data.schemeUrl, data.houseImgUrl);
        }
    };

    /**
     * 入室看房消息
     */
    static MsgDescriptionHandler SECOND_HAND_HOUSE_RUSHI_KANFANG = new MsgDescriptionHandler(3) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            SecondHandHouseCardBean data = MsgContentUtils.getSecondHandHouseCardBean(msg);
            // Identical to the online viewing handler: house name or empty string.
            return data == null || data.houseName == null ? "" : data.houseName;
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            SecondHandHouseCardBean data = MsgContentUtils.getSecondHandHouseCardBean(msg);
            return data == null ? null : StringUtil.format("%s, type: %d, state: %d, %d室%d厅, %s, %fm^2, %d, code: %s, scheme: %s, img: %s",
                    data.houseName, data.houseType, data.houseState, data.houseBedroomCount, data.houseHallCount, data.orientation,
                    data.area, data.price, data.houseCode, data.schemeUrl, data.houseImgUrl);
        }
    };

    /**
     * 新房卡片
     */
    static MsgDescriptionHandler NEW_HOUSE = new MsgDescriptionHandler(6) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            NewHouseMsgBean data = MsgContentUtils.getNewHouseCardBean(msg);
            // Building name and address fill the new-house template.
            return data == null ? "" : c.getString(R.string.chatui_chat_msg_display_type_new_house,
                    data.buildingName,
                    data.address);
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            // Debug text is the raw body rather than parsed fields, with null turned into an empty
            // string.
            String content = msg.getMsgContent();
            if (content == null) {
                content = "";
            }
            return content;
        }
    };

    /**
     * 链接卡片
     */
    static MsgDescriptionHandler URL_CARD = new MsgDescriptionHandler(99) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            UrlCardBean data = MsgContentUtils.getUrlCardBean(msg);
            // The card title fills the link-card template.
            return data == null ? "" : c.getString(R.string.chatui_chat_msg_display_type_url_card, data.title);
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            UrlCardBean data = MsgContentUtils.getUrlCardBean(msg);
            return data == null ? null : StringUtil.format("title: %s, url: %s, content: %s, cover: %s",
                    data.title, data.url, data.content, data.coverUrl);
        }
    };

    /**
     * 文件消息
     */
    static MsgDescriptionHandler FILE_MSG = new MsgDescriptionHandler(-6) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            FileMsgBean data = MsgContentUtils.getFileBean(msg);
            // Only the file name is shown in the summary.
            return data == null ? "" : c.getString(R.string.chatui_chat_msg_display_type_file_msg, data.name);
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            FileMsgBean data = MsgContentUtils.getFileBean(msg);
            return data == null ? null : StringUtil.format("name: %s, url: %s, type: %s, cover: %s",
                    data.name, data.url, data.type, data.size + "");
        }
    };

    /**
     * 日程卡片
     */
    static MsgDescriptionHandler SCHEDULE_CARD = new MsgDescriptionHandler(5) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            // A fixed label; the body is never parsed, so even malformed content shows the
            // schedule label.
            return c.getString(R.string.chatui_chat_msg_display_type_schedule_card);
        }

        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * 小区卡片
     */
    static MsgDescriptionHandler COMMUNITY_CARD = new MsgDescriptionHandler(7) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            CommunityCardBean cardBean = MsgContentUtils.getCommunityCardBean(msg);
            // The community title fills the community-card template.
            return cardBean == null ? "" : c.getString(R.string.chatui_chat_msg_display_type_community_card, cardBean.communityTitle);
        }

        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * 业务功能消息
     */
    static MsgDescriptionHandler BUSINESS_FUNCTION = new MsgDescriptionHandler(8) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            BusinessFunctionMsgBean alert = MsgContentUtils.getBusinessFunctionBean(msg);
            // Uses the bean's alert text directly as the summary.
            return alert == null ? "" : alert.alert;
        }

        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * 自动回复消息
     */
    static MsgDescriptionHandler AUTO_REPLY = new MsgDescriptionHandler(105) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            // The raw content is wrapped in the auto-reply template rather than parsed.
            return c.getString(R.string.chatui_chat_msg_display_type_auto_reply, msg.getMsgContent());
        }

        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * 悄悄卡片
     */
    static MsgDescriptionHandler SECRET_CARD = new MsgDescriptionHandler(320) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            // A fixed label, so the card's content never appears in conversation lists.
            return c.getString(R.string.chatui_chat_msg_display_type_secret_card);
        }

        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };


    /**
     * 创建群聊
     */
    static MsgDescriptionHandler GROUP_CREATE = new MsgDescriptionHandler(160) {
        @Override
        public CharSequence getShortDescription(@NonNull final Context c, @NonNull final Msg msg, final ConvBean conv) {
            GroupConvCreateMsgBean msgBean = MsgContentUtils.fromJson(msg, GroupConvCreateMsgBean.class);
            // The five group-event handlers share this pattern: the bean's desc is put into one
            // shared group-status template, and an empty or missing desc yields an empty string.
            return null != msgBean && !TextUtils.isEmpty(msgBean.desc) ?
                    StringUtil.format(c.getString(R.string.chatui_chat_msg_display_type_group_status_related_template), msgBean.desc) :
                    "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };


    /**
     * 转让群聊
     */
    static MsgDescriptionHandler GROUP_TRANSFER = new MsgDescriptionHandler(161) {
        @Override
        public CharSequence getShortDescription(@NonNull final Context c, @NonNull final Msg msg, final ConvBean conv) {
            GroupConvTransferMsgBean msgBean = MsgContentUtils.fromJson(msg, GroupConvTransferMsgBean.class);
            // Same group-status template as group creation, filled with the transfer bean's desc.
            return null != msgBean && !TextUtils.isEmpty(msgBean.desc) ?
                    StringUtil.format(c.getString(R.string.chatui_chat_msg_display_type_group_status_related_template), msgBean.desc) :
                    "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };


    /**
     * 群聊拉成员进群
     */
    static MsgDescriptionHandler GROUP_ADD_MEMBERS = new MsgDescriptionHandler(162) {
        @Override
        public CharSequence getShortDescription(@NonNull final Context c, @NonNull final Msg msg, final ConvBean conv) {
            GroupConvAddMembersMsgBean msgBean = MsgContentUtils.fromJson(msg, GroupConvAddMembersMsgBean.class);
            // Same group-status template, filled with the add-members bean's desc.
            return null != msgBean && !TextUtils.isEmpty(msgBean.desc) ?
                    StringUtil.format(c.getString(R.string.chatui_chat_msg_display_type_group_status_related_template), msgBean.desc) :
                    "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };


    /**
     * 成员退出群聊
     */
    static MsgDescriptionHandler GROUP_LEAVE = new MsgDescriptionHandler(163) {
        @Override
        public CharSequence getShortDescription(@NonNull final Context c, @NonNull final Msg msg, final ConvBean conv) {
            GroupConvLeaveMsgBean msgBean = MsgContentUtils.fromJson(msg, GroupConvLeaveMsgBean.class);
            // Same group-status template, filled with the leave bean's desc.
            return null != msgBean && !TextUtils.isEmpty(msgBean.desc) ?
                    StringUtil.format(c.getString(R.string.chatui_chat_msg_display_type_group_status_related_template), msgBean.desc) :
                    "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };


    /**
     * 群聊更改群名称
     */
    static MsgDescriptionHandler GROUP_CHANGE_TITLE = new MsgDescriptionHandler(164) {
        @Override
        public CharSequence getShortDescription(@NonNull final Context c, @NonNull final Msg msg, final ConvBean conv) {
            GroupConvChangeTitleMsgBean msgBean = MsgContentUtils.fromJson(msg, GroupConvChangeTitleMsgBean.class);
            // Same group-status template, filled with the title-change bean's desc.
            return null != msgBean && !TextUtils.isEmpty(msgBean.desc) ?
                    StringUtil.format(c.getString(R.string.chatui_chat_msg_display_type_group_status_related_template), msgBean.desc) :
                    "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * 显示“xxx撤回了一条消息”
     */
    static MsgDescriptionHandler WITHDRAW_MSG =
            new MsgDescriptionHandler(802) {
                @Override
                public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
                    // Starts empty so every path that finds nothing to show returns an empty
                    // summary.
                    String content = "";
                    // The conversation is needed for member lookup, so without it nothing is shown
                    // even if the body parses.
                    if (null == conv) {
                        content = "";
                    } else {
                        WithdrawMsgBean withdrawMsgBean = MsgContentUtils.getWithdrawMsgBean(msg);
                        // A body that does not parse returns the empty summary at once.
                        if (null == withdrawMsgBean) {
                            return content;
                        }
                        // The current user's info decides whether the recalled message was sent by
                        // this user, compared by sender id.
                        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
                        //如果撤回的是自己的消息
                        if (null != myInfo && TextUtils.equals(msg.getMsgFrom(), myInfo.userId)) {
                            // For the user's own message the server desc is reused with the first
                            // quoted occurrence of the user's name replaced by 您, e.g. desc "Alex"
                            // recalled a message becomes 您 recalled a message; with no desc a
                            // fixed "you recalled" string is used.
                            content = null == withdrawMsgBean.desc ?
                                    c.getString(R.string.chatui_chat_msg_display_type_withdraw_from_you) :
                                    withdrawMsgBean.desc.replaceFirst(Pattern.quote("\"" + myInfo.userName + "\""), "您");  //只替换第一个，名字可能和内容重复

                        } else {
                            // For others, a missing desc is rebuilt from the conversation members;
                            // if none has a matching id the summary stays empty.
                            if (null == withdrawMsgBean.desc) {
                                if (CollectionUtil.isNotEmpty(conv.members)) {
                                    for (final ShortUserInfo shortUserInfo : conv.members) {
                                        // Members are matched by ucid against the sender id, and
                                        // the first match wins and returns at once.
                                        if (shortUserInfo.ucid.equals(msg.getMsgFrom())) { //通过ucId来找对应的成员
                                            String userDisplayName = ConvUiHelper.getPeerDisplayName(shortUserInfo);
                                            return c.getString(R.string.chatui_chat_msg_display_type_withdraw_from_others, userDisplayName);
                                        }
                                    }
                                }
                            } else {
                                // A server-supplied desc is shown as is for messages from other
                                // people.
                                content = withdrawMsgBean.desc;
                            }
                        }
                    }
                    return content;
                }

                @Nullable
                @Override
                public String getDebugMsgContentDescription(@NonNull Msg msg) {
                    return msg.getMsgContent();
                }
            };

    /**
     * 新富文本消息
     */
    static MsgDescriptionHandler NEW_RICH_TEXT = new MsgDescriptionHandler(121) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            // Shows the rich-text desc only; an empty desc gives an empty string.
            RichTextMsgBean msgBean = MsgContentUtils.getRichTextMsgBean(msg);
            return null != msgBean && !TextUtils.isEmpty(msgBean.desc) ?
                    msgBean.desc : "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            return msg.getMsgContent();
        }
    };

    /**
     * 群邀请卡片
     */
    static MsgDescriptionHandler GROUP_INVITATION_MSG =
            new MsgDescriptionHandler(122) {
                @Override
                public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
                    GroupInvitationCardMsgBean data = MsgContentUtils.getGroupInvitationCardMsgBean(msg);
                    // The bean is parsed only to confirm the body is valid; the summary itself is
                    // a fixed invitation label.
                    return data == null ? "" : c.getString(R.string.chatui_chat_msg_display_type_group_invitation_card_msg);
                }

                @Nullable
                @Override
                public String getDebugMsgContentDescription(@NonNull Msg msg) {
                    GroupInvitationCardMsgBean data = MsgContentUtils.getGroupInvitationCardMsgBean(msg);
                    return data == null ? null : StringUtil.format("shareUcid: %s, convId: %s, name: %s,content: %s,ts: %s, sign: %s, avatar: %s",
                            data.shareUcid,
                            data.convId + "",
                            data.name,
                            data.content,
                            data.ts + "",
                            data.sign,
                            data.avatar
                    );
                }
            };

    /**
     * 系统通知
     */
    static MsgDescriptionHandler SYSTEM_NOTICE_MSG = new MsgDescriptionHandler(-7) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            // Prefers push_content, then desc; if both are empty or the body does not parse, the
            // summary is empty.
            SystemNoticeBean data = MsgContentUtils.fromJson(msg, SystemNoticeBean.class);
            if (null != data) {
                if (!TextUtils.isEmpty(data.push_content)) {
                    return data.push_content;
                }
                if (!TextUtils.isEmpty(data.desc)) {
                    return data.desc;
                }
            }
            return "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            SystemNoticeBean data = MsgContentUtils.fromJson(msg, SystemNoticeBean.class);
            return data == null ? null : StringUtil.format("notice: %s, desc: %s, push_content: %s",
                    data.notice, data.desc, data.push_content);
        }
    };

    /**
     * 系统角色通知
     */
    static MsgDescriptionHandler ROLE_SYSTEM_NOTICE = new MsgDescriptionHandler(124) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            RoleSystemNoticeMsgBean data = MsgContentUtils.fromJson(msg, RoleSystemNoticeMsgBean.class);
            // Only push_content is used, even though the bean also carries sender, receiver and
            // desc texts.
            return null != data && !TextUtils.isEmpty(data.push_content) ? data.push_content : "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            RoleSystemNoticeMsgBean data = MsgContentUtils.fromJson(msg, RoleSystemNoticeMsgBean.class);
            return data == null ? null : StringUtil.format("sender_content: %s, receiver_content: %s, push_content: %s, desc: %s",
                    data.sender_content, data.receiver_content, data.push_content, data.desc);
        }
    };


    /**
     * 通用卡片消息
     */
    static MsgDescriptionHandler UNIVERSAL_CARD_NOTICE = new MsgDescriptionHandler(330) {
        @Override
        public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv) {
            UniversalCardMsgBean data = MsgContentUtils.fromJson(msg, UniversalCardMsgBean.class);
            // Like the role notice, only push_content is shown.
            return null != data && !TextUtils.isEmpty(data.push_content) ? data.push_content : "";
        }

        @Nullable
        @Override
        public String getDebugMsgContentDescription(@NonNull Msg msg) {
            UniversalCardMsgBean data = MsgContentUtils.fromJson(msg, UniversalCardMsgBean.class);
            return data == null ? null : StringUtil.format("push_content: %s, desc: %s",
                    data.push_content, data.desc);
        }
    };

    /**
     * 获取对Debug友好的消息描述
     *
     * @param msg 消息
     * @return debug描述
     */
    @NonNull
    public String getDebugDescription(@Nullable Msg msg) {
        // Builds "<class name>: msgId: <id>, localMsgId: <id>, <status>, <type text>"; a null
        // message gives a short marker instead of failing.
        String info = null;
        if (msg == null) {
            info = getClass().getSimpleName() + ": msg is null";
        } else {
            info = getDebugMsgContentDescription(msg);
            // A null from the subclass means its body did not parse, so the raw content is printed
            // instead to show what failed.
            if (info == null) {
                info = "error parse content: " + msg.getMsgContent();
            }
            info = getCommonDebugString(getClass().getSimpleName(), msg) + ", " + info;
        }
        return info;
    }

    /**
     * Stores the type code; subclasses pass a literal so each handler is tied to one type.
     */
    public MsgDescriptionHandler(int msgType) {
        mMsgType = msgType;
    }

    /**
     * Returns the type code given at construction.
     */
    public int getMsgType() {
        return mMsgType;
    }

    /**
     * Builds the shared debug prefix from the message ids and a readable status name.
     */
    private static String getCommonDebugString(@NonNull String msgTypeName, @NonNull Msg msg) {
        String statusDt = DEBUG_MSG_STATUS_MAP.get(msg.getStatus());
        // Status values missing from the reflection table are printed numerically, e.g. an
        // unmapped 3 becomes "status: 3".
        if (statusDt == null) {
            statusDt = "status: " + String.valueOf(msg.getStatus());
        }
        return StringUtil.format("%s: msgId: %d, localMsgId: %d, %s",
                msgTypeName, msg.getMsgId(), msg.getLocalMsgId(), statusDt);
    }

    /**
     * Initialised after the handler constants above in textual order, so it is ready only once
     * class initialisation finishes; nothing above may use it during static setup.
     */
    private final  static SparseArray<String> DEBUG_MSG_STATUS_MAP = initDebugMsgStatusMap();

    private static SparseArray<String> initDebugMsgStatusMap() {
        SparseArray<String> map = new SparseArray<>();
        // getFields returns public members only, including inherited ones, so every MsgStatus
        // constant must be public to appear in the table.
        Field[] fields = MsgStatus.class.getFields();
        // Five characters are cut from every name whatever its prefix; a constant named like
        // send_ok with value 2 maps 2 to "ok".
        int prefixLength = "send_".length();
        for (Field field : fields) {
            // 只取static final常量
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == (Modifier.STATIC | Modifier.FINAL)) {
                String fieldName = field.getName();
                // Names of five characters or fewer are skipped, since cutting the prefix would
                // leave nothing.
                if (fieldName.length() > prefixLength) {
                    String shortName = fieldName.substring(prefixLength);
                    try {
                        // Reads the static value by passing null as the instance; if two constants
                        // share a value, the one visited later overwrites the earlier name.
                        map.put(field.getInt(null), shortName);
                    } catch (IllegalAccessException e) {
                        // An inaccessible field is only logged and left out of the table, so its
                        // status falls back to the numeric form.
                        e.printStackTrace();
                    }
                }
            }
        }
        return map;
    }

    /**
     * Returns type-specific debug text, or null when the body cannot be parsed so that
     * getDebugDescription prints the raw content.
     */
    @Nullable
    abstract public String getDebugMsgContentDescription(@NonNull Msg msg);

    /**
     * 获取消息在会话列表等UI上的展示字符串
     *
     * @param c    上下文
     * @param msg  消息
     * @param conv 会话Bean
     */
    abstract public CharSequence getShortDescription(@NonNull Context c, @NonNull Msg msg, ConvBean conv);

}
