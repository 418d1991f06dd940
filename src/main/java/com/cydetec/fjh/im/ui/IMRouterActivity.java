/*
 * Acts as an invisible trampoline: an intent carrying a route id in "id" and a nested "data"
 * bundle arrives, onCreate makes the window transparent, checks that the chat UI dependency is
 * set, and hands both values to dispatchIntent. dispatchIntent matches the id against the route
 * constants and calls one goTo method, which reads its own keys from the nested bundle, builds the
 * target intent or extras, starts the target and finishes this activity. Ids with no handler start
 * nothing, and onCreate then finishes the router so it does not stay on the back stack. The chat
 * route does the most work: it picks a conversation target and may attach one shared message built
 * from a type code and a JSON or path string.
 */
package com.cydetec.fjh.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.i.a.LoaderFragmentActivity;
import com.cydetec.sdk.chatui.contacts.org.OrgListActivity;
import com.cydetec.sdk.chatui.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.MsgScreenPromptActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.conv.convlist.FoldedConversationListActivity;
import com.cydetec.sdk.chatui.conv.group.GroupJoinByQrCodeActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.msg.CommunityCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.NewHouseMsgBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ScheduleCardBean;
import com.cydetec.sdk.im.bean.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 在此分发路由跳转的内容，达到跳转的目标
 *
 */
public class IMRouterActivity extends LoaderFragmentActivity {
    /**
     * Route ids are matched exactly, case included, against the launch intent's "id" extra. The
     * chat relay and new personal service ids are accepted by the switch but start no screen.
     */
    private static final String GALLERY_IM_ACTIVITY = "GalleryIMActivity";
    private static final String CHAT_RELAY_LIST_ACTIVITY = "ChatRelayListActivity";
    private static final String CHAT_DETAIL_ACTIVITY = "ChatDetailActivity";
    private static final String FOLDED_CONVERSATION_LIST_ACTIVITY = "FoldedConversationListActivity";//已折叠会话列表
    private static final String GROUP_CONV_CREATE_ACTIVITY = "GroupConvCreateActivity";//创建群聊
    private static final String CONTACTS_LIST_ACTIVITY = "ContactsListActivity";//通讯录列表
    private static final String ORG_LIST_ACTIVITY = "OrgListActivity";//通讯录部门
    private static final String OFFICIAL_ACCOUNTS_ACTIVITY = "OfficialAccountsActivity";//公众号详情页
    private static final String GROUP_JOIN_BY_QRCODE_ACTIVITY = "GroupJoinByQrCodeActivity";//扫码加群聊
    private static final String SEARCH_CONTACT_ACTIVITY = "SearchContactActivity";

    private static final String MSG_SCREEN_PROMPT_ACTIVITY = "MsgScreenPromptActivity";//消息屏蔽提示页面
    private static final String NEW_PERSONAL_SERVICE_ACTIVITY = "NewPersonalServiceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme, transparent background and zero window animations are applied before
        // super.onCreate so the router never shows a frame or a transition of its own.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);

        // A missing chat UI dependency closes the router before any route is read.
        IChatUiSdkDependency dependency = ChatUiSdk.getChatUiDependency();
        if (dependency == null) {
            finish();
            return;
        }

        // An intent without extras routes nowhere; the check after dispatch then finishes the
        // router.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String id = bundle.getString("id");
            Bundle data = bundle.getBundle("data");
            dispatchIntent(id, data);
        }
        // Ids without a screen start nothing; the invisible router must not stay on top.
        if (!isFinishing()) {
            finish();
        }
    }

    private void dispatchIntent(String id, Bundle data) {
        // A blank id routes nowhere. Each handler below starts its target and then finishes this
        // activity itself; onCreate finishes it for the rest.
        if (StringUtil.isBlanks(id)) return;

        switch (id) {
            case GALLERY_IM_ACTIVITY:
                goToGalleryIMActivity(data);
                break;
            case CHAT_DETAIL_ACTIVITY:
                goToChatDetailActivity(data);
                break;
            case FOLDED_CONVERSATION_LIST_ACTIVITY:
                goToFoldedConversationListActivity(data);
                break;
            case GROUP_CONV_CREATE_ACTIVITY:
                goToGroupConvCreateActivity(data);
                break;
            case CONTACTS_LIST_ACTIVITY:
                goToContactsListActivity();
                break;
            case ORG_LIST_ACTIVITY:
                goToOrgListActivity(data);
                break;
            case OFFICIAL_ACCOUNTS_ACTIVITY:
                goToOfficialAccountDetailActivity(data);
                break;
            case GROUP_JOIN_BY_QRCODE_ACTIVITY:
                goToGroupJoinByQrCodeActivity(data);
                break;
            case SEARCH_CONTACT_ACTIVITY:
                goToSearchContactActivity();
                break;
            case MSG_SCREEN_PROMPT_ACTIVITY:
                goToMsgScreenPromptActivity(data);
                break;
            case NEW_PERSONAL_SERVICE_ACTIVITY:
            case CHAT_RELAY_LIST_ACTIVITY:
            default:
                break;
        }
    }

    private void goToMsgScreenPromptActivity(Bundle bundle) {
        Intent intent = new Intent(this, MsgScreenPromptActivity.class);
        // CLEAR_TOP brings an existing prompt screen in the task forward and removes the
        // activities above it, instead of stacking a second copy; the whole nested bundle is
        // forwarded as its extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void goToGalleryIMActivity(Bundle data) {
        // Expects the nested bundle to carry a string array under "data" and a start index; a
        // missing "index" reads as 0, the first item.
        String[] mediaUrlJson = data.getStringArray("data");
        int index = data.getInt("index");

        GalleryIMActivity.startActivity(this, mediaUrlJson, index, null, null, null);
        finish();
    }

    private void goToChatDetailActivity(Bundle data) {
        // An empty or missing bizSrc uses the default extras builder.
        String bizSrc = data.getString("bizSrc");
        IUserInfo builder;
        if (TextUtils.isEmpty(bizSrc)) {
            builder = ChatDetailActivity.buildExtras();
        } else {
            builder = ChatDetailActivity.buildExtras(bizSrc);
        }

        IChatFragmentErtrasBuilderActions action = null;
        long convId = data.getLong("convId");
        String userId = data.getString("userId");
        boolean isCurrentConv = data.getBoolean("isCurrentConv");
        // The conversation target is chosen in a fixed order: a positive convId wins, then a
        // non-blank userId, then the current-conversation flag. Bundle getters return 0 and false
        // for missing keys, so a bundle with only userId "u1" skips the convId branch and targets
        // that user.
        if (convId > 0) {
            action = builder.convId(convId);
        } else if (!StringUtil.isBlanks(userId)) {
            action = builder.userId(userId);
        } else if (isCurrentConv) {
            action = builder.sendToCurrentConv();
        }
        // With no target there is nothing to open, so the router finishes without starting a chat.
        if (action == null) {
            finish();
            return;
        }

        IChatFragmentErtrasBuilderActions shareAction = null;

        // A missing "type" reads as 0, which no case matches, so the chat opens with no shared
        // message; "data" holds the payload as text, which is plain text, a file path or JSON
        // depending on the type.
        int type = data.getInt("type");
        String shareText = data.getString("data");
        boolean isMsgList = data.getBoolean("isMsgList");
        switch (type) {
            // 文本消息
            case -1:
            case 105:
                shareAction = action.textMsg(shareText);
                break;
            // 图片消息：优先按本地文件处理
            case -2:
                // When no file exists at that path, the same string is parsed as image message
                // JSON instead.
                File mediaFile = new File(shareText);
                if (mediaFile.exists()) {
                    shareAction = action.imageMsg(mediaFile);
                } else {
                    shareAction = action.imageMsg(JsonTools.fromJson(shareText, ImageMsgBean.class));
                }
                break;
            // 文件消息
            case -6:
                shareAction = action.fileMsg(JsonTools.fromJson(shareText, FileMsgBean.class));
                break;
            // 链接卡片
            case 99:
                shareAction = action.urlCard(JsonTools.fromJson(shareText, UrlCardBean.class));
                break;
            // 二手房卡片
            case 1:
                // isMsgList chooses between a JSON array of cards and a single card object.
                if (isMsgList) {
                    Gson gson = new Gson();
                    // Generic element types are erased at runtime, so the anonymous TypeToken
                    // subclass captures ArrayList of SecondHandHouseCardBean for Gson to build
                    // typed elements.
                    Type listType = new TypeToken<ArrayList<SecondHandHouseCardBean>>() {
                    }.getType();
                    List<SecondHandHouseCardBean> beans = gson.fromJson(shareText, listType);
                    shareAction = action.secondHandHouseCardList(beans);
                } else {
                    shareAction = action.secondHandHouseCard(JsonTools
                            .fromJson(shareText, SecondHandHouseCardBean.class));
                }
                break;
            // 日程卡片
            case 5:
                shareAction = action.scheduleCard(JsonTools.fromJson(shareText, ScheduleCardBean.class));
                break;
            // 新房卡片
            case 6:
                shareAction = action.newHouseCard(JsonTools.fromJson(shareText, NewHouseMsgBean.class));
                break;
            // 小区卡片
            case 7:
                shareAction = action.communityCard(JsonTools.fromJson(shareText, CommunityCardBean.class));
                break;
            // 群邀请卡片
            case 122:
                shareAction = action.groupInvitationCardMsgCard(JsonTools
                        .fromJson(shareText, GroupInvitationCardMsgBean.class));
                break;
            // 公众号卡片，转为链接卡片发送
            case 310:
                // If parsing yields null, shareAction stays null and the chat opens without a
                // message. Title, content and url are copied across; the cover is the first image,
                // or null when the images array is null or empty.
                PublicCardMsgBean publicCardMsg = JsonTools.fromJson(shareText, PublicCardMsgBean.class);
                if (publicCardMsg != null) {
                    UrlCardBean urlCardBean = new UrlCardBean();
                    urlCardBean.title = publicCardMsg.title;
                    urlCardBean.content = publicCardMsg.content;
                    urlCardBean.coverUrl = publicCardMsg.images == null || publicCardMsg.images.length == 0
                            ? null : publicCardMsg.images[0];
                    urlCardBean.url = publicCardMsg.url;
                    shareAction = action.urlCard(urlCardBean);
                }
                break;
            // 二手房线上带看
            case 2:
                shareAction = action.secondHandHouseOnlineDaikanMsg(JsonTools.fromJson(shareText,
                        SecondHandHouseCardBean.class));
                break;
            // 二手房入室带看
            case 3:
                shareAction = action.secondHandHouseRushiDaikanMsg(JsonTools.fromJson(shareText,
                        SecondHandHouseCardBean.class));
                break;
            default:
                break;
        }

        Bundle extras;
        // A route that produced no share payload, through an unknown type or a null conversion,
        // still opens the chat using the bare target extras.
        if (shareAction != null) {
            extras = shareAction.get();
        } else {
            extras = action.get();
        }

        ChatDetailActivity.start(this, extras);
        finish();
    }

    private void goToFoldedConversationListActivity(Bundle data) {
        Intent intent = new Intent(this, FoldedConversationListActivity.class);
        // The nested bundle is forwarded unchanged as the target's extras.
        intent.putExtras(data);
        startActivity(intent);

        finish();
    }

    private void goToGroupConvCreateActivity(Bundle data) {
        // Users listed under "info" are turned into the create-group arguments; with no such key
        // the list read is null.
        ArrayList<ShortUserInfo> users = data.getParcelableArrayList("info");
        Intent intent = new Intent(this, CreateGroupConvActivity.class);
        intent.putExtras(CreateGroupConvFragment.makeCreateGroupArgument(users));
        startActivity(intent);

        finish();
    }

    private void goToContactsListActivity() {
        startActivity(new Intent(this, ContactsListActivity.class));
        finish();
    }

    private void goToOrgListActivity(Bundle data) {
        // Department name and code come from "orgName" and "orgCode"; the start intent is built by
        // the org list screen itself.
        String onlyName = data.getString("orgName");
        String orgCode = data.getString("orgCode");
        Intent intent = OrgListActivity.getStartIntent(this, onlyName, orgCode);
        startActivity(intent);
        finish();
    }

    private void goToOfficialAccountDetailActivity(Bundle data) {
        // The account is identified by the "userId" key, the same key the chat route uses for a
        // user target.
        String user = data.getString("userId");
        startActivity(AccountConvDetailActivity.getStartIntent(this, user));
        finish();
    }

    private void goToGroupJoinByQrCodeActivity(Bundle data) {
        // The "qrCodeUrl" string is passed straight to the join screen's start intent.
        String qrCodeUrl = data.getString("qrCodeUrl");
        startActivity(GroupJoinByQrCodeActivity.getStartIntent(this, qrCodeUrl));
        finish();
    }

    private void goToSearchContactActivity() {
        startActivity(new Intent(this, TotalSearchActivity.class));
        finish();
    }

}
