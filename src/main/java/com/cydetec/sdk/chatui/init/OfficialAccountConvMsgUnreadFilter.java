package com.cydetec.sdk.chatui.init;

import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.ConvMsgUnreadFilter;
import com.cydetec.sdk.im.net.response.AccountCollapseInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OfficialAccountConvMsgUnreadFilter implements ConvMsgUnreadFilter {
    @Override
    public List<ConvBean> filterUnreadMsgConv(List<ConvBean> rawUnreadMsgConvList) {
        if (rawUnreadMsgConvList == null) {
            return null;
        }
        OfficialAccountConfigManager nManager = OfficialAccountConfigManager.getInstance();
        Map<String, AccountInfo> accountInfoMapUnread = nManager.getSubscriptionUserIdMap();
        Map<String, AccountInfo> systemMessageUserIdMapUnread = nManager.getSystemUserIdMap();
        Map<String, AccountInfo> notifyMessageUserIdMapUnread = nManager.getNotifyUserIdMap();
        Map<String, AccountCollapseInfo> collapseInfoMapUnread = nManager.getFoldedUseIdMap();

        List<ConvBean> filterUnreadMsgConvList = new ArrayList<>();
        for (ConvBean convBean : rawUnreadMsgConvList) {
            // 会话类型为1或2的，默认都展示未读数
            if (convBean.convType == 1 || convBean.convType == 2) {
                filterUnreadMsgConvList.add(convBean);
                continue;
            }
            // 没有 members 的，默认都展示未读数
            if (convBean.members.isEmpty()) {
                filterUnreadMsgConvList.add(convBean);
                continue;
            }
            ShortUserInfo shortUserInfo = ConvUiHelper.getPeerInfo(convBean);
            if (shortUserInfo != null) {
                String peerUcid = shortUserInfo.ucid;
                if (!accountInfoMapUnread.containsKey(peerUcid)
                        && !systemMessageUserIdMapUnread.containsKey(peerUcid)
                        && !notifyMessageUserIdMapUnread.containsKey(peerUcid)
                        || collapseInfoMapUnread.containsKey(peerUcid)) {
                    continue;
                }
                filterUnreadMsgConvList.add(convBean);
            }
        }
        return filterUnreadMsgConvList;
    }
}
