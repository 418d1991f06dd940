// Stand-in for the IM core SDK (not served by any registry): the data only the IM server would
// hold, read from the JSON file named by IM.setServerDataFile / system property "im.server.data"
// (format: see the header of com.cydetec.sdk.IM; sample: stubs/data/im-server-sample.json).
// Changes made through IM calls (follows, folds, new share entries) live in memory until IM.close.
package com.cydetec.sdk.im.store;

import android.text.TextUtils;

import com.cydetec.sdk.im.net.response.AccountCollapseInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * load parses the file with Gson and copies its lists into maps keyed by each user's "ucid", each
 * folder's key and each account's "accountId", so a later duplicate replaces an earlier one. It
 * also gives each user without an "org" the name of the first org that lists them, and it turns
 * null user lists into empty ones so that isWorkmate can scan them. The lookups return the first
 * match, or null when there is none.
 */
final class ServerData {

    static final class Org {
        String code;
        String name;
        List<String> users;
    }

    static final class FollowTag {
        int tagId;
        String tag;
        List<String> users;
    }

    static final class GroupShare {
        long convId;
        String name;
        String avatar;
        String admin;
        List<String> members;
        String sign;
        long ts;
        String qrcodeUrl;
    }

    private static final class Content {
        List<JsonObject> users;
        List<Org> orgs;
        List<AccountCollapseInfo> folders;
        List<JsonObject> accounts;
        List<FollowTag> followTags;
        List<GroupShare> groupShares;
        Map<String, JsonObject> cards;
    }

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final List<Org> orgs = new ArrayList<>();
    final Map<String, AccountCollapseInfo> folders = new LinkedHashMap<>();
    final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    final List<FollowTag> followTags = new ArrayList<>();
    final List<GroupShare> groupShares = new ArrayList<>();
    final Map<String, JsonObject> cards = new LinkedHashMap<>();

    /**
     * Reads the file; a blank path gives a server without data.
     */
    static ServerData load(String path) throws IOException {
        ServerData data = new ServerData();
        if (TextUtils.isEmpty(path)) {
            return data;
        }
        Content content;
        Reader reader = new InputStreamReader(new FileInputStream(new File(path)), "UTF-8");
        try {
            content = new Gson().fromJson(reader, Content.class);
        } finally {
            reader.close();
        }
        if (content == null) {
            return data;
        }
        if (content.users != null) {
            for (JsonObject user : content.users) {
                data.users.put(user.get("ucid").getAsString(), user);
            }
        }
        if (content.orgs != null) {
            for (Org org : content.orgs) {
                if (org.users == null) {
                    org.users = new ArrayList<>();
                }
                data.orgs.add(org);
                for (String ucid : org.users) {
                    JsonObject user = data.users.get(ucid);
                    if (user != null && !user.has("org")) {
                        user.addProperty("org", org.name);
                    }
                }
            }
        }
        if (content.folders != null) {
            for (AccountCollapseInfo folder : content.folders) {
                data.folders.put(folder.key, folder);
            }
        }
        if (content.accounts != null) {
            for (JsonObject account : content.accounts) {
                data.accounts.put(account.get("accountId").getAsString(), account);
            }
        }
        if (content.followTags != null) {
            for (FollowTag tag : content.followTags) {
                if (tag.users == null) {
                    tag.users = new ArrayList<>();
                }
                data.followTags.add(tag);
            }
        }
        if (content.groupShares != null) {
            data.groupShares.addAll(content.groupShares);
        }
        if (content.cards != null) {
            data.cards.putAll(content.cards);
        }
        return data;
    }

    boolean isWorkmate(String ucid) {
        for (Org org : orgs) {
            if (org.users.contains(ucid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The folder an account folds into, or null when it cannot be folded.
     */
    AccountCollapseInfo folderOf(String accountId) {
        JsonObject account = accounts.get(accountId);
        if (account == null || !account.has("folder")) {
            return null;
        }
        return folders.get(account.get("folder").getAsString());
    }

    GroupShare shareOf(long convId) {
        for (GroupShare share : groupShares) {
            if (share.convId == convId) {
                return share;
            }
        }
        return null;
    }

    GroupShare shareBySign(String sign) {
        for (GroupShare share : groupShares) {
            if (TextUtils.equals(share.sign, sign)) {
                return share;
            }
        }
        return null;
    }
}
