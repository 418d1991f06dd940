/*
 * Adapts the SDK's message-operation behavior for this app. It drops the useful-expressions menu,
 * allows forwarding for two message types only, and opens new-house cards through a named intent
 * carrying card and peer data. Image clicks launch a gallery with per-image set flags and, for
 * convType 3, a business id and an official-account id. Text messages get phone numbers and web
 * URLs linked to custom schemes. The two private helpers turn the browse list into parallel arrays
 * that share indices with clickedPosition.
 */
package com.cydetec.fjh.im.dependency;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.fjh.im.ui.GalleryIMActivity;
import com.cydetec.fjh.util.ClickEventUtil;
import com.cydetec.fjh.util.IntentUtil;
import com.cydetec.fjh.util.SPManager;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.dependency.impl.DefaultChatMsgOperationDependency;
import com.cydetec.sdk.chatui.dependency.impl.MenuItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CommonPatterns;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.bean.msg.NewHouseMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import java.util.List;

/**
 * 消息操作业务依赖，针对各个菜单项进行业务拓展
 * <p>
 * refer: com.cydetec.sdk.chatui.dependency.impl.DefaultChatMsgOperationDependency
 */
public class ChatMsgOperationDependencyImpl extends DefaultChatMsgOperationDependency {

    private static final String TAG = "ChatMsgOperationDependencyImpl";


    public ChatMsgOperationDependencyImpl() {
    }

    @Override
    protected MenuItem buildUsefulExpressionsMenu(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull Msg currentMsg) {
        // Returning null means no useful-expressions menu item is built; how null is treated is
        // decided by the base class.
        return null;
    }

    @Override
    protected boolean switchTranspondMenu(Msg msg) {
        // Only message types -1 and 105 return true. Every other type falls through to false.
        switch (msg.getMsgType()){
            case -1:
            case 105:
                return true;
        }
        return false;
    }

    @Override
    protected void onNewHouseCardMsgClicked(@NonNull Context activityContext, @NonNull ConvBean convBean, @Nullable Msg msg) {
        // 新房卡片信息
        NewHouseMsgBean newHouseMsgBean = JsonTools.fromJson(msg.getMsgContent(), NewHouseMsgBean.class);
        if (newHouseMsgBean != null){
            // The peer is looked up from the current user id and the conversation. If no peer is
            // found, the click is dropped.
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(SPManager.getInstance().getUserId(), convBean);
            if (peerInfo != null) {
                // The bundle carries the peer's ucid as id, the card's scheme URL, fromType and
                // project name, and the whole card re-serialized as JSON under data.
                Bundle bundle = new Bundle();
                bundle.putString("id", peerInfo.ucid);
                bundle.putString("url", newHouseMsgBean.schemeUrl);
                bundle.putInt("type", newHouseMsgBean.fromType);
                bundle.putString("name", newHouseMsgBean.projectName);
                bundle.putString("data", JsonTools.toJson(newHouseMsgBean));
                // The target is named by the string "NewHouseCardClinkIntent", which IntentUtil
                // resolves.
                IntentUtil.startActivity(activityContext, "NewHouseCardClinkIntent", bundle);
            }
        }
    }

    @Override
    protected void onSecondHandHouseOnlineDaikanCardMsgClicked(@NonNull Context activityContext, @NonNull ConvBean convBean, @Nullable Msg msg) {
    }

    @Override
    protected void onSecondHandHouseRushiDaikanCardMsgClicked(@NonNull Context activityContext, @NonNull ConvBean convBean, @Nullable Msg msg) {
    }

    @Override
    protected void onCommunityCardMsgClicked(@NonNull Context activityContext, @NonNull ConvBean convBean, @Nullable Msg msg) {

    }

    @Override
    public void onImageMsgClick(@NonNull Context activityContext, @NonNull ConvBean convBean, @NonNull Msg msg, @NonNull View clickedView, @NonNull List<ChatImageBrowseBean> imageBrowseBeans, int clickedPosition) {
        // bizId and publicId stay null unless convType is 3 and the message type matches a case
        // below. msgId is always the local message id.
        String bizId = null;
        String publicId = null;
        long msgId = msg.getLocalMsgId();
        // For any other conversation type no ids are extracted, and the gallery type below becomes
        // gallery_type_msg_img.
        if(convBean.convType == 3){
            switch (msg.getMsgType()){
                case -2:
                    // For message type -2, bizId comes from the parsed image bean when parsing
                    // succeeds.
                    UserSendImageBean userSendImageBean = MsgContentUtils.getImageBean(msg);
                    if (userSendImageBean != null){
                        bizId = userSendImageBean.bizId;
                    }

                    ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(SPManager.getInstance().getUserId(), convBean);
                    // publicId is set, and a click event logged, only when the peer's ucid is a
                    // key in the subscription user map from OfficialAccountConfigManager.
                    if (peerInfo != null && OfficialAccountConfigManager.getInstance().getSubscriptionUserIdMap().containsKey(peerInfo.ucid)){
                        publicId = peerInfo.ucid;
                        ClickEventUtil.onImageClickEvent(peerInfo.ucid, msg.getLocalMsgId());
                    }
                    break;
                // For message type 211, bizId comes from the image-set bean and publicId stays
                // null.
                case 211:
                    final ImageSetMsgBean imageSetMsgBean = MsgContentUtils.getImageSetBean(msg);
                    if (imageSetMsgBean != null) {
                        bizId = imageSetMsgBean.bizId;
                    }
                    break;
            }
        }

        // Both arrays are built from the same list in the same order, so index i in each array,
        // and clickedPosition, all refer to the same image.
        String[] startImgInfoList = transToGallaryImageBeans(imageBrowseBeans);
        boolean[] isImgSet = getImageIsSets(imageBrowseBeans);
        String galleryType = convBean.convType == 3 ? "gallery_type_public_set" : "gallery_type_msg_img";
        // The statistics hook runs before the gallery starts, through the dependency that
        // ChatUiSdk returns.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemClickEvent(msg, convBean);
        GalleryIMActivity.startActivity(activityContext, startImgInfoList, clickedPosition, galleryType, bizId, isImgSet, publicId, msgId);
    }

    /**
     * Copies each bean's origImgUrl into an array of the list's size; an empty list gives an empty
     * array.
     */
    private String[] transToGallaryImageBeans(List<ChatImageBrowseBean> imageBrowseBeans) {
        String[] startImgInfoList = new String[imageBrowseBeans.size()];

        int position = 0;
        for (ChatImageBrowseBean temp : imageBrowseBeans) {
            startImgInfoList[position++] = temp.origImgUrl;
        }

        return startImgInfoList;
    }

    /**
     * Same walk as transToGallaryImageBeans, but copies mIsInImageSet, so the flag at index i
     * matches the URL at index i.
     */
    private boolean[] getImageIsSets(List<ChatImageBrowseBean> imageBrowseBeans){
        boolean[] isImgSet = new boolean[imageBrowseBeans.size()];

        int position = 0;
        for (ChatImageBrowseBean temp : imageBrowseBeans){
            isImgSet[position++] = temp.mIsInImageSet;
        }

        return isImgSet;
    }

    @Override
    public void onAddLinkToTextMsg(@NonNull TextView textView, boolean isMe) {
        Linkify.addLinks(textView, CommonPatterns.CHINESE_PHONE_NUMBER, "calllink://");
        Linkify.addLinks(textView, CommonPatterns.AUTOLINK_WEB_URL, "chatlink://");
    }

}
