// Stand-in for the IM core SDK (not served by any registry): the server's official-account
// configuration, keyed by account ucid: subscription, system and notify accounts, and the folder
// (one shared AccountCollapseInfo per folder) of each folded account. Empty until IM.initIM.
package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.net.response.AccountCollapseInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfficialAccountConfigManager {

    private static final OfficialAccountConfigManager INSTANCE = new OfficialAccountConfigManager();

    private final Map<String, AccountInfo> mSubscriptionUserIdMap = new ConcurrentHashMap<>();
    private final Map<String, AccountInfo> mSystemUserIdMap = new ConcurrentHashMap<>();
    private final Map<String, AccountInfo> mNotifyUserIdMap = new ConcurrentHashMap<>();
    private final Map<String, AccountCollapseInfo> mFoldedUserIdMap = new ConcurrentHashMap<>();

    private OfficialAccountConfigManager() {
    }

    public static OfficialAccountConfigManager getInstance() {
        return INSTANCE;
    }

    public Map<String, AccountInfo> getSubscriptionUserIdMap() {
        return mSubscriptionUserIdMap;
    }

    public Map<String, AccountInfo> getSystemUserIdMap() {
        return mSystemUserIdMap;
    }

    public Map<String, AccountInfo> getNotifyUserIdMap() {
        return mNotifyUserIdMap;
    }

    public Map<String, AccountCollapseInfo> getFoldedUseIdMap() {
        return mFoldedUserIdMap;
    }

    /**
     * Replaces the whole configuration (empty maps clear it).
     */
    public void setConfig(Map<String, AccountInfo> subscription, Map<String, AccountInfo> system,
                          Map<String, AccountInfo> notify, Map<String, AccountCollapseInfo> folded) {
        replace(mSubscriptionUserIdMap, subscription);
        replace(mSystemUserIdMap, system);
        replace(mNotifyUserIdMap, notify);
        replace(mFoldedUserIdMap, folded);
    }

    /**
     * Folds the account into folder, or unfolds it when folder is null.
     */
    public void setFolded(String accountId, AccountCollapseInfo folder) {
        if (folder == null) {
            mFoldedUserIdMap.remove(accountId);
        } else {
            mFoldedUserIdMap.put(accountId, folder);
        }
    }

    private static <V> void replace(Map<String, V> target, Map<String, V> source) {
        target.clear();
        target.putAll(source);
    }
}
