/*
 * Turns a raw conversation list into display items for the conversation list, using the account
 * maps held by OfficialAccountConfigManager. resolve walks a copy of the input once, in order.
 * Types 1 and 2 become plain conversation items. Type 3 conversations are matched by peer id
 * against the notify, system and subscription maps, and matches listed in the collapse map are
 * merged into one folded item per AccountCollapseInfo. The single shared instance keeps the last
 * output in mResolvedList and the folded beans in mFoldedItemList, so getSortedConvList and
 * getFoldedItemList reflect only the most recent resolve call that got a non-null list.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListConversationListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListFoldedAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListNotifyAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListSubscriptionAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.ConvListSystemAccountListItem;
import com.cydetec.sdk.chatui.conv.convlist.listitem.IConvListItem;
import com.cydetec.sdk.chatui.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountCollapseInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 根据公众号配置进行一次转换，生成 IConvListItem 列表
 */
public class OfficialAccountConfigResolver {

    private static final String TAG = "OfficialAccountConfigResolver";

    /**
     * Holder class: the instance is built once, when getInstance first touches this class.
     */
    private static class InnerClass {
        private static OfficialAccountConfigResolver instance = new OfficialAccountConfigResolver();
    }

    public static OfficialAccountConfigResolver getInstance() {
        return OfficialAccountConfigResolver.InnerClass.instance;
    }

    /**
     * Last input list. A null input makes resolve return before anything is cleared, so the
     * previous results stay in place.
     */
    @Nullable
    private List<ConvBean> mOriginalList = null;
    /**
     * Output of the last resolve. It stays null until resolve has finished once with a non-null
     * list.
     */
    @Nullable
    private List<IConvListItem> mResolvedList = null;
    /**
     * Beans of every folded item created by the last resolve, in creation order. The same list
     * object is cleared and refilled on each call.
     */
    @Nullable
    private List<ConvListFoldedAccountBean> mFoldedItemList = new ArrayList<>();

    private OfficialAccountConfigResolver() {
    }

    /**
     * The output keeps the input order, except for folded items whose first conversation is
     * pinned; those are held back and placed by checkUnAddedFoldAccountItem or at the end.
     */
    public void resolve(@Nullable List<ConvBean> list, @NonNull IChatConvListDependency chatConvListDependency) {
        mOriginalList = list;
        if (mOriginalList == null) {
            return;
        }

        // Clearing empties the list object that the previous getSortedConvList call handed out,
        // before the new list replaces it.
        if (mResolvedList != null) {
            mResolvedList.clear();
        }

        if (mFoldedItemList != null) {
            mFoldedItemList.clear();
        }

        long start = System.currentTimeMillis();

        // The loop iterates over this copy, so it does not depend on later changes to the caller's
        // list.
        ArrayList<ConvBean> originalList = new ArrayList<>(mOriginalList);

        OfficialAccountConfigManager configManager = OfficialAccountConfigManager.getInstance();

        List<IConvListItem> convItemList = new ArrayList<>(mOriginalList.size());
        String myUcid = ConvUiHelper.getMyUserId();
        Map<String, AccountInfo> systemUserIdMap = configManager.getSystemUserIdMap();
        Map<String, AccountInfo> subscriptionUserIdMap = configManager.getSubscriptionUserIdMap();
        Map<String, AccountInfo> notifyUserIdMap = configManager.getNotifyUserIdMap();

        Map<String, AccountCollapseInfo> foldedUserIdMap = configManager.getFoldedUseIdMap();

        // 由置顶会话生成的折叠项先暂存，遍历到消息时间更早的非置顶会话时再插入列表
        List<ConvListFoldedAccountListItem> unAddedFoldAccountItem = new ArrayList<>();

        // One folded item per collapse group: later conversations of the same group are added to
        // the existing item instead of creating a new row.
        Map<AccountCollapseInfo, ConvListFoldedAccountListItem> foldedAccountMap = new HashMap<>();
        for (ConvBean convBean : originalList) {
            // This runs before the current conversation is handled, so a pending folded item lands
            // above the first non-pinned conversation it is newer than.
            checkUnAddedFoldAccountItem(convItemList, unAddedFoldAccountItem, convBean);
            if (convBean.convType == 1 || convBean.convType == 2) {
                // 普通的会话不用走 configManager 进行转换
                convItemList.add(new ConvListConversationListItem(convBean, chatConvListDependency));
                continue;
            } else if (convBean.convType != 3) {
                continue;
            }

            // Type 3 conversations with no peer info, or with an empty member list, produce no
            // item.
            ShortUserInfo userInfo = ConvUiHelper.getPeerInfo(myUcid, convBean);
            if (userInfo == null) {
                continue;
            }

            if (isAccountWithNoMember(convBean)) {
                continue;
            }

            // The maps are checked in the order notify, system, subscription, so an id present in
            // several maps takes the first match.
            if (notifyUserIdMap.containsKey(userInfo.ucid)) {
                // 通知类公众号
                if (foldedUserIdMap.containsKey(userInfo.ucid)) {
                    parseToFoldedAccountListItem(convItemList, notifyUserIdMap, foldedUserIdMap, unAddedFoldAccountItem, foldedAccountMap, convBean, userInfo, chatConvListDependency);
                } else {
                    convItemList.add(new ConvListNotifyAccountListItem(convBean, notifyUserIdMap.get(userInfo.ucid), chatConvListDependency));
                }
            } else if (systemUserIdMap.containsKey(userInfo.ucid)) {
                // 系统通知类公众号
                if (foldedUserIdMap.containsKey(userInfo.ucid)) {
                    parseToFoldedAccountListItem(convItemList, systemUserIdMap, foldedUserIdMap, unAddedFoldAccountItem, foldedAccountMap, convBean, userInfo, chatConvListDependency);
                } else {
                    convItemList.add(new ConvListSystemAccountListItem(convBean, systemUserIdMap.get(userInfo.ucid), chatConvListDependency));
                }
            } else if (subscriptionUserIdMap.containsKey(userInfo.ucid)) {
                // 订阅类公众号
                if (foldedUserIdMap.containsKey(userInfo.ucid)) {
                    parseToFoldedAccountListItem(convItemList, subscriptionUserIdMap, foldedUserIdMap, unAddedFoldAccountItem, foldedAccountMap, convBean, userInfo, chatConvListDependency);
                } else {
                    convItemList.add(new ConvListSubscriptionAccountListItem(convBean, subscriptionUserIdMap.get(userInfo.ucid), chatConvListDependency));
                }
            }
        }

        // 没有更早的非置顶会话时，剩余的折叠项放到列表末尾
        convItemList.addAll(unAddedFoldAccountItem);

        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            Logg.i(TAG, "foldedItemList: " + mFoldedItemList);
        }

        long end = System.currentTimeMillis();

        Logg.i(TAG, "resolve cost" + (end - start));

        mResolvedList = convItemList;
    }


    /**
     * Gets or creates the folded item for the peer's collapse group, then adds this conversation
     * to it, paired with its AccountInfo from the map passed in. A new item goes straight into the
     * output unless the conversation that created it is pinned; in that case it waits in the
     * pending list. Either way, its bean is recorded in mFoldedItemList.
     */
    private void parseToFoldedAccountListItem(List<IConvListItem> convItemList,
                                              Map<String, AccountInfo> subscriptionUserIdMap,
                                              Map<String, AccountCollapseInfo> foldedUserIdMap,
                                              List<ConvListFoldedAccountListItem> unAddedFoldAccountItem,
                                              Map<AccountCollapseInfo, ConvListFoldedAccountListItem> foldedAccountMap,
                                              ConvBean convBean,
                                              ShortUserInfo userInfo,
                                              @NonNull IChatConvListDependency chatConvListDependency) {
        ConvListFoldedAccountListItem foldedListItem;
        AccountCollapseInfo accountCollapseInfo = foldedUserIdMap.get(userInfo.ucid);
        if (foldedAccountMap.containsKey(accountCollapseInfo)) {
            foldedListItem = foldedAccountMap.get(accountCollapseInfo);
        } else {
            foldedListItem = new ConvListFoldedAccountListItem(accountCollapseInfo, chatConvListDependency);
            if (convBean.stickyTopStatus == 1) {
                unAddedFoldAccountItem.add(foldedListItem);
            } else {
                convItemList.add(foldedListItem);
            }

            foldedAccountMap.put(accountCollapseInfo, foldedListItem);
            mFoldedItemList.add(foldedListItem.getConvListFoldedAccountBean());
        }

        foldedListItem.addAccountBean(new ConvListAccountBean(convBean, subscriptionUserIdMap.get(userInfo.ucid)));
    }

    /**
     * Moves into the output each pending folded item whose latest message time is later than this
     * non-pinned conversation's. For example, a pending item at 500 and a conversation at 400
     * means the item is inserted now; with the conversation at 600 the item keeps waiting. Pinned
     * conversations never trigger insertion.
     */
    private void checkUnAddedFoldAccountItem(List<IConvListItem> convItemList, List<ConvListFoldedAccountListItem> unAddedFoledAccountItem, ConvBean convBean) {
        if (CollectionUtil.isNotEmpty(unAddedFoledAccountItem) && convBean.stickyTopStatus == 0) {
            Iterator<ConvListFoldedAccountListItem> unAddedIterator = unAddedFoledAccountItem.iterator();
            while (unAddedIterator.hasNext()) {
                ConvListFoldedAccountListItem item = unAddedIterator.next();
                if (item.getLatestMsgTime() > ConvUiHelper.getLatestMsgTime(convBean)) {
                    convItemList.add(item);
                    unAddedIterator.remove();
                }
            }
        }
    }

    /**
     * Returns the live list from the last resolve. It is null if resolve has not yet run with a
     * non-null list.
     */
    @NonNull
    public List<IConvListItem> getSortedConvList() {
        return mResolvedList;
    }

    @Nullable
    public List<ConvListFoldedAccountBean> getFoldedItemList() {
        return mFoldedItemList;
    }

    private boolean isAccountWithNoMember(@NonNull ConvBean convBean) {
        return convBean.members.isEmpty();
    }

}
