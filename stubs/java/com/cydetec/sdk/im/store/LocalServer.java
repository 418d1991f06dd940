// Stand-in for the IM core SDK (not served by any registry): plays the IM server's part in-process
// for the logged-in user. Client state (conversations, members, messages, drafts, users, card
// configs) is kept in SQLite (IMStore); data only a server would hold comes from ServerData.
// All methods run on IMExecutor and return new beans on every read.
package com.cydetec.sdk.im.store;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.bean.ContactsSearchBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.FollowTagBean;
import com.cydetec.sdk.im.bean.IMSearchBean;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.event.DisturbSettingEvent;
import com.cydetec.sdk.im.event.FollowSettingEvent;
import com.cydetec.sdk.im.event.GroupConvAddMembersEvent;
import com.cydetec.sdk.im.event.GroupConvChangeTitleEvent;
import com.cydetec.sdk.im.event.GroupConvLeaveEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.ConvMsgUnreadFilter;
import com.cydetec.sdk.im.net.response.AccountCollapseInfo;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import com.cydetec.sdk.im.param.MsgStatus;
import com.cydetec.sdk.im.util.IMSchemaUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class LocalServer {

    private static final Gson GSON = new Gson();
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_ACCOUNT = 3;
    private static final int MSG_TYPE_TEXT = -1;
    private static final int MSG_TYPE_IMAGE = -2;
    private static final int MSG_TYPE_WITHDRAWN = 802;
    private static final int FIRST_CONV_ID = 10000;
    private static final int GROUP_TITLE_NAMES = 3;

    private final Context mContext;
    private final String mMe;
    private final ServerData mData;

    public LocalServer(Context context, String me, String dataFile) throws IOException {
        mContext = context;
        mMe = me;
        mData = ServerData.load(dataFile);
        Map<String, Map<String, AccountInfo>> kinds = new HashMap<>();
        for (String kind : Arrays.asList("subscription", "system", "notify")) {
            kinds.put(kind, new HashMap<String, AccountInfo>());
        }
        Map<String, AccountCollapseInfo> folded = new HashMap<>();
        for (Map.Entry<String, JsonObject> entry : mData.accounts.entrySet()) {
            Map<String, AccountInfo> map = kinds.get(str(entry.getValue(), "kind"));
            if (map != null) {
                map.put(entry.getKey(), GSON.fromJson(entry.getValue(), AccountInfo.class));
            }
            AccountCollapseInfo folder = mData.folderOf(entry.getKey());
            JsonElement collapsed = entry.getValue().get("collapsed");
            if (folder != null && collapsed != null && collapsed.getAsBoolean()) {
                folded.put(entry.getKey(), folder);
            }
        }
        OfficialAccountConfigManager.getInstance().setConfig(kinds.get("subscription"), kinds.get("system"),
                kinds.get("notify"), folded);
    }

    public String getMe() {
        return mMe;
    }

    // ---- helpers

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static boolean matches(String keyword, String... texts) {
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(String keyword, ShortUserInfo user) {
        return matches(keyword, user.name, user.remark, user.namePinyin);
    }

    private static BaseResponseInfo ok() {
        BaseResponseInfo info = new BaseResponseInfo();
        info.errno = 0;
        info.error = "";
        return info;
    }

    private static <T> BaseResponse<T> ok(T data) {
        BaseResponse<T> response = new BaseResponse<>();
        response.errno = 0;
        response.data = data;
        return response;
    }

    private static long sLastTime;

    /** The server's clock: the current time, strictly increasing, so that messages keep their order. */
    private static synchronized long now() {
        sLastTime = Math.max(System.currentTimeMillis(), sLastTime + 1);
        return sLastTime;
    }

    /**
     * A user as conversations show it: the server's directory entry (or the official account),
     * overlaid by what the host stored through insertUserList and updateUserRemark.
     */
    public ShortUserInfo userInfo(String ucid) {
        JsonObject account = mData.accounts.get(ucid);
        JsonObject entry = mData.users.get(ucid);
        ShortUserInfo info = entry != null ? GSON.fromJson(entry, ShortUserInfo.class) : new ShortUserInfo();
        info.ucid = ucid;
        if (account != null) {
            info.name = str(account, "name");
            info.avatar = str(account, "avatar");
            info.type = TYPE_ACCOUNT;
        }
        User row = IMStore.user(ucid);
        if (row != null) {
            info.name = row.getName() != null ? row.getName() : info.name;
            info.remark = row.getRemark() != null ? row.getRemark() : info.remark;
            info.avatar = row.getAvatar() != null ? row.getAvatar() : info.avatar;
            info.org = row.getOrg() != null ? row.getOrg() : info.org;
            info.mobile = row.getMobile() != null ? row.getMobile() : info.mobile;
            info.compPhone = row.getCompPhone() != null ? row.getCompPhone() : info.compPhone;
            info.type = row.getType() != 0 ? row.getType() : info.type;
        }
        return info;
    }

    private List<ShortUserInfo> userInfos(Collection<String> ucids) {
        List<ShortUserInfo> list = new ArrayList<>();
        for (String ucid : ucids) {
            list.add(userInfo(ucid));
        }
        return list;
    }

    private static String displayName(ShortUserInfo user) {
        if (!TextUtils.isEmpty(user.remark)) {
            return user.remark;
        }
        return TextUtils.isEmpty(user.name) ? user.ucid : user.name;
    }

    private ConvBean convBean(IMStore.ConvRow row) {
        ConvBean bean = new ConvBean();
        bean.convId = row.convId;
        bean.convType = row.convType;
        bean.admin = row.admin;
        bean.stickyTopStatus = row.stickyTop;
        bean.disturbStatus = row.disturb;
        bean.unReadCount = row.unread;
        bean.members = userInfos(IMStore.members(row.convId));
        bean.latestMsg = IMStore.latestMsg(row.convId);
        bean.draftBean = IMStore.draft(row.convId);
        bean.name = row.name;
        bean.avatarUrl = row.avatar;
        if (row.convType != TYPE_GROUP) {
            for (ShortUserInfo member : bean.members) {
                if (!mMe.equals(member.ucid) || bean.members.size() == 1) {
                    bean.name = displayName(member);
                    bean.avatarUrl = member.avatar;
                    break;
                }
            }
        }
        return bean;
    }

    private static long latestTime(ConvBean bean) {
        long time = bean.latestMsg != null ? bean.latestMsg.getSendTime() : 0L;
        return bean.draftBean != null ? Math.max(time, bean.draftBean.getTime()) : time;
    }

    /**
     * Pinned first, then by the latest message or draft time, newest first.
     */
    private List<ConvBean> convs(String where, String... args) {
        List<ConvBean> list = new ArrayList<>();
        for (IMStore.ConvRow row : IMStore.convRows(where, args)) {
            list.add(convBean(row));
        }
        Collections.sort(list, new Comparator<ConvBean>() {
            @Override
            public int compare(ConvBean a, ConvBean b) {
                if ((a.stickyTopStatus == 1) != (b.stickyTopStatus == 1)) {
                    return a.stickyTopStatus == 1 ? -1 : 1;
                }
                long ta = latestTime(a);
                long tb = latestTime(b);
                if (ta != tb) {
                    return ta > tb ? -1 : 1;
                }
                return a.convId > b.convId ? -1 : (a.convId == b.convId ? 0 : 1);
            }
        });
        return list;
    }

    private IMStore.ConvRow requireRow(long convId) throws IMException {
        IMStore.ConvRow row = IMStore.convRow(convId);
        if (row == null) {
            throw new IMException("conversation " + convId + " not found");
        }
        return row;
    }

    private IMStore.ConvRow requireGroup(long convId) throws IMException {
        IMStore.ConvRow row = requireRow(convId);
        if (row.convType != TYPE_GROUP) {
            throw new IMException("conversation " + convId + " is not a group");
        }
        return row;
    }

    private long newConvId() {
        long max = Math.max(IMStore.maxConvId(), FIRST_CONV_ID);
        for (ServerData.GroupShare share : mData.groupShares) {
            max = Math.max(max, share.convId);
        }
        return max + 1;
    }

    private long createConvRow(int convType, String name, String avatar, String admin, List<String> members) {
        long convId = newConvId();
        IMStore.insertConv(convId, convType, name, avatar, admin, now());
        IMStore.addMembers(convId, members);
        return convId;
    }

    /**
     * The single-chat or account conversation with peer, created when missing.
     */
    private long peerConv(String peer) {
        long convId = IMStore.findPeerConv(mMe, peer);
        if (convId == 0) {
            int type = mData.accounts.containsKey(peer) ? TYPE_ACCOUNT : TYPE_SINGLE;
            convId = createConvRow(type, null, null, null, Arrays.asList(mMe, peer));
        }
        return convId;
    }

    // ---- conversations

    public List<ConvBean> convList(Collection<Integer> convTypes) {
        if (convTypes == null) {
            return convs(null);
        }
        List<ConvBean> list = convs(null);
        List<ConvBean> filtered = new ArrayList<>();
        for (ConvBean bean : list) {
            if (convTypes.contains(bean.convType)) {
                filtered.add(bean);
            }
        }
        return filtered;
    }

    public ConvBean conv(long convId) throws IMException {
        return convBean(requireRow(convId));
    }

    public ConvBean convByUserId(String ucid) {
        long convId = IMStore.findPeerConv(mMe, ucid);
        return convId == 0 ? null : convBean(IMStore.convRow(convId));
    }

    public ConvCreateBean createConv(List<String> userIds, int convType) throws IMException {
        Set<String> ids = new LinkedHashSet<>(userIds);
        ids.remove(mMe);
        ids.remove(null);
        if (ids.isEmpty() || (convType != TYPE_GROUP && ids.size() != 1)) {
            throw new IMException("wrong members for conversation type " + convType + ": " + userIds);
        }
        long convId;
        if (convType == TYPE_GROUP) {
            List<String> members = new ArrayList<>();
            members.add(mMe);
            members.addAll(ids);
            List<String> names = new ArrayList<>();
            for (ShortUserInfo user : userInfos(members.subList(0, Math.min(GROUP_TITLE_NAMES, members.size())))) {
                names.add(displayName(user));
            }
            convId = createConvRow(TYPE_GROUP, TextUtils.join("、", names), null, mMe, members);
        } else {
            convId = peerConv(ids.iterator().next());
        }
        ConvCreateBean result = new ConvCreateBean();
        result.errno = 0;
        result.error = "";
        result.data = conv(convId);
        return result;
    }

    public boolean deleteConv(long convId) {
        return IMStore.deleteConv(convId);
    }

    public BaseResponseInfo markRead(long convId) throws IMException {
        requireRow(convId);
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        IMStore.updateConv(convId, values);
        return ok();
    }

    /**
     * Sum of unReadCount over the conversations with unread messages that the filter keeps.
     */
    public int unreadTotal(ConvMsgUnreadFilter filter) {
        List<ConvBean> unread = convs("unread > 0");
        if (filter != null) {
            unread = filter.filterUnreadMsgConv(unread);
        }
        int total = 0;
        if (unread != null) {
            for (ConvBean bean : unread) {
                total += bean.unReadCount;
            }
        }
        return total;
    }

    /**
     * opType 1 pins, 2 unpins.
     */
    public BaseResponseInfo setConvStickyTop(long convId, int opType) throws IMException {
        requireRow(convId);
        ContentValues values = new ContentValues();
        values.put("sticky_top", opType == 1 ? 1 : 0);
        IMStore.updateConv(convId, values);
        return ok();
    }

    /**
     * opType 1 turns do-not-disturb on (disturbStatus 1), 2 off (disturbStatus 2).
     */
    public BaseResponseInfo setDisturb(long convId, int opType) throws IMException {
        requireRow(convId);
        ContentValues values = new ContentValues();
        values.put("disturb", opType == 1 ? 1 : 2);
        IMStore.updateConv(convId, values);
        EventBus.getDefault().post(new DisturbSettingEvent(convId, opType));
        return ok();
    }

    public BaseResponse<ConvConfigInfo> convConfigInfo(long convId) throws IMException {
        IMStore.ConvRow row = requireRow(convId);
        ConvConfigInfo info = new ConvConfigInfo();
        info.is_stickytop = row.stickyTop == 1;
        info.is_nodisturb = row.disturb == 1;
        return ok(info);
    }

    // ---- messages

    /**
     * Numbers and stores my message (sent), or stores it as failed when I am not a member or its
     * image can't be uploaded.
     */
    public Msg sendMsg(long convId, Msg msg) throws IMException {
        requireRow(convId);
        boolean sent = IMStore.members(convId).contains(mMe)
                && (msg.getMsgType() != MSG_TYPE_IMAGE || uploadImage(msg));
        msg.setConvId(convId);
        msg.setMsgFrom(mMe);
        msg.setSendTime(now());
        msg.setMsgId(sent ? IMStore.nextMsgId() : 0L);
        msg.setStatus(sent ? MsgStatus.send_success : MsgStatus.send_failed);
        IMStore.saveMsg(msg);
        if (!sent) {
            throw new IMException("message to conversation " + convId + " not sent");
        }
        return IMStore.msgByLocalId(msg.getLocalMsgId());
    }

    /**
     * An image message whose content is a local file's path: the server keeps a copy of the file;
     * the message keeps the path as its local file and names the copy's URL
     * (UserSendImageBean.original). Other content is sent as it is.
     */
    private boolean uploadImage(Msg msg) {
        File local = new File(String.valueOf(msg.getMsgContent()));
        if (!local.isFile()) {
            return true;
        }
        File copy = new File(mContext.getCacheDir(), "im_upload_" + UUID.randomUUID() + "_" + local.getName());
        try {
            Files.copy(local.toPath(), copy.toPath());
        } catch (IOException | RuntimeException e) {
            return false;
        }
        UserSendImageBean image = new UserSendImageBean();
        image.original = Uri.fromFile(copy).toString();
        msg.setFilePath(local.getPath());
        msg.setMsgContent(GSON.toJson(image));
        return true;
    }

    /**
     * A message from another user arriving in a conversation (0: the single-chat or account
     * conversation with that user, created when missing), numbered but not stored yet.
     */
    public Msg arrivingMsg(long convId, String fromUcid, int msgType, String content) throws IMException {
        long id = convId != 0 ? convId : peerConv(fromUcid);
        requireRow(id);
        Msg msg = new Msg();
        msg.setConvId(id);
        msg.setMsgFrom(fromUcid);
        msg.setMsgType(msgType);
        msg.setMsgContent(content);
        msg.setSendTime(now());
        msg.setMsgId(IMStore.nextMsgId());
        msg.setStatus(MsgStatus.send_success);
        return msg;
    }

    /**
     * Stores an arrived message; one from another user raises its conversation's unread count.
     */
    public Msg receiveMsg(Msg msg) throws IMException {
        IMStore.ConvRow row = requireRow(msg.getConvId());
        IMStore.saveMsg(msg);
        if (!mMe.equals(msg.getMsgFrom())) {
            ContentValues values = new ContentValues();
            values.put("unread", row.unread + 1);
            IMStore.updateConv(msg.getConvId(), values);
        }
        return msg;
    }

    /**
     * All messages of the conversation, oldest first.
     */
    public List<Msg> msgList(long convId) {
        return IMStore.msgs("conv_id = ?", new String[]{String.valueOf(convId)}, "send_time, local_id", null);
    }

    /**
     * The messages of one type kept on this device, oldest first.
     */
    public List<Msg> localMsgs(long convId, int msgType) {
        return IMStore.msgs("conv_id = ? AND msg_type = ?", new String[]{String.valueOf(convId), String.valueOf(msgType)},
                "send_time, local_id", null);
    }

    /**
     * House cards (types 1, 2, 3) of the house, sent between timeStart and timeEnd.
     */
    public List<Msg> houseCardMsgs(long convId, String houseCode, long timeStart, long timeEnd) {
        List<Msg> result = new ArrayList<>();
        for (Msg msg : IMStore.msgs("conv_id = ? AND msg_type IN (1, 2, 3) AND send_time BETWEEN ? AND ?",
                new String[]{String.valueOf(convId), String.valueOf(timeStart), String.valueOf(timeEnd)},
                "send_time, local_id", null)) {
            try {
                JsonObject content = new JsonParser().parse(msg.getMsgContent()).getAsJsonObject();
                if (houseCode != null && houseCode.equals(str(content, "houseCode"))) {
                    result.add(msg);
                }
            } catch (RuntimeException e) {
                // content that is not a card object matches no house
            }
        }
        return result;
    }

    /**
     * My message becomes a type-802 notice with an empty description.
     */
    public BaseResponseInfo withdrawMsg(long convId, long msgId) throws IMException {
        Msg msg = IMStore.msgById(convId, msgId);
        if (msg == null || !mMe.equals(msg.getMsgFrom())) {
            throw new IMException("no message " + msgId + " of mine in conversation " + convId);
        }
        msg.setMsgType(MSG_TYPE_WITHDRAWN);
        msg.setMsgContent("{}");
        IMStore.saveMsg(msg);
        return ok();
    }

    public DraftBean draft(long convId) {
        return IMStore.draft(convId);
    }

    public boolean putDraft(DraftBean draft) {
        IMStore.putDraft(draft);
        return true;
    }

    public boolean deleteDraft(long convId) {
        return IMStore.deleteDraft(convId);
    }

    private static UniversalCardBean toCard(JsonObject card) {
        return GSON.fromJson(card, UniversalCardBean.class);
    }

    /**
     * The server's card for scheme; stores its config for (convId, msgId).
     */
    public UniversalCardBean universalCard(long convId, long msgId, String scheme) throws IMException {
        JsonObject card = scheme == null ? null : mData.cards.get(scheme);
        if (card == null) {
            throw new IMException("no card for " + scheme);
        }
        UniversalCardBean bean = toCard(card);
        MsgCardConfig config = new MsgCardConfig();
        config.setConvId(convId);
        config.setMsgId(msgId);
        config.setScheme(scheme);
        config.setCardId(bean.cardID);
        config.setExpiresTime(bean.expiresTime);
        config.setForwardable(bean.forwardable);
        config.setWithdraw(bean.withdraw);
        config.setNativeScheme(bean.nativeScheme);
        config.setWebScheme(bean.webScheme);
        config.setUiModel(bean.uiModel == null ? "{}" : bean.uiModel.toString());
        config.setUndateTime(now());
        DBManager.getInstance().getMsgCardConfigDaoHelper().insertMsgCardConfigs(Collections.singletonList(config));
        return toCard(card);
    }

    /**
     * The answer to a card button's request URL: the card kept under that URL.
     */
    public BaseResponse<UniversalCardBean> universalCardByUrl(String url) {
        JsonObject card = mData.cards.get(url);
        if (card == null) {
            BaseResponse<UniversalCardBean> response = new BaseResponse<>();
            response.errno = 404;
            return response;
        }
        return ok(toCard(card));
    }

    // ---- users and contacts

    public boolean insertUsers(List<User> users) {
        for (User user : users) {
            IMStore.putUser(user);
        }
        return true;
    }

    public boolean updateRemark(String ucid, String remark) {
        IMStore.setRemark(ucid, remark);
        return true;
    }

    public List<ShortUserInfo> users(List<String> ucids) {
        return userInfos(ucids);
    }

    private List<FollowTagBean> followTags(String keyword) {
        List<FollowTagBean> tags = new ArrayList<>();
        for (ServerData.FollowTag tag : mData.followTags) {
            FollowTagBean bean = new FollowTagBean();
            bean.tagId = tag.tagId;
            bean.tag = tag.tag;
            bean.users = new ArrayList<>();
            for (ShortUserInfo user : userInfos(tag.users)) {
                if (keyword == null || matches(keyword, user)) {
                    bean.users.add(user);
                }
            }
            if (keyword == null || !bean.users.isEmpty()) {
                tags.add(bean);
            }
        }
        return tags;
    }

    public ContactsInfo contacts() {
        ContactsInfo info = new ContactsInfo();
        info.followTagList = followTags(null);
        info.groupConvList = convList(Collections.singletonList(TYPE_GROUP));
        return info;
    }

    public BaseResponse<OrgResult> org(String orgCode) {
        List<String> ucids = new ArrayList<>();
        for (ServerData.Org org : mData.orgs) {
            if (TextUtils.equals(org.code, orgCode)) {
                ucids.addAll(org.users);
            }
        }
        JsonObject user = new JsonObject();
        user.add("list", GSON.toJsonTree(userInfos(ucids)));
        JsonObject result = new JsonObject();
        result.add("user", user);
        return ok(GSON.fromJson(result, OrgResult.class));
    }

    private boolean isFollowed(String ucid) {
        for (ServerData.FollowTag tag : mData.followTags) {
            if (tag.users.contains(ucid)) {
                return true;
            }
        }
        return false;
    }

    public Map<String, Boolean> followStatus(List<String> ucids) {
        Map<String, Boolean> map = new LinkedHashMap<>();
        for (String ucid : ucids) {
            map.put(ucid, isFollowed(ucid));
        }
        return map;
    }

    /**
     * followType 1 follows the user (into tag 2, clients and owners, for user types 2 and 3, else
     * into tag 1, colleagues); any other value unfollows.
     */
    public BaseResponseInfo setFollowing(String ucid, int followType) {
        for (ServerData.FollowTag tag : mData.followTags) {
            tag.users.remove(ucid);
        }
        if (followType == 1) {
            int type = userInfo(ucid).type;
            int tagId = type == 2 || type == 3 ? 2 : 1;
            ServerData.FollowTag target = null;
            for (ServerData.FollowTag tag : mData.followTags) {
                if (tag.tagId == tagId) {
                    target = tag;
                }
            }
            if (target == null) {
                target = new ServerData.FollowTag();
                target.tagId = tagId;
                target.users = new ArrayList<>();
                mData.followTags.add(target);
            }
            target.users.add(ucid);
        }
        EventBus.getDefault().post(new FollowSettingEvent());
        return ok();
    }

    // ---- search

    private List<ConvBean> singleConvs(String keyword) {
        List<ConvBean> result = new ArrayList<>();
        for (ConvBean bean : convList(Collections.singletonList(TYPE_SINGLE))) {
            for (ShortUserInfo member : bean.members) {
                if (!mMe.equals(member.ucid) && matches(keyword, member)) {
                    result.add(bean);
                    break;
                }
            }
        }
        return result;
    }

    public List<ConvBean> searchGroupConv(String keyword) {
        List<ConvBean> result = new ArrayList<>();
        for (ConvBean bean : convList(Collections.singletonList(TYPE_GROUP))) {
            boolean hit = matches(keyword, bean.name);
            for (ShortUserInfo member : bean.members) {
                hit = hit || matches(keyword, member);
            }
            if (hit) {
                result.add(bean);
            }
        }
        return result;
    }

    public List<ShortUserInfo> searchWorkmate(String keyword) {
        List<ShortUserInfo> result = new ArrayList<>();
        for (String ucid : mData.users.keySet()) {
            if (!mMe.equals(ucid) && mData.isWorkmate(ucid)) {
                ShortUserInfo user = userInfo(ucid);
                if (matches(keyword, user)) {
                    result.add(user);
                }
            }
        }
        return result;
    }

    public ContactsSearchBean searchContacts(String keyword) {
        ContactsSearchBean bean = new ContactsSearchBean();
        bean.commonConvList = singleConvs(keyword);
        bean.followTagList = followTags(keyword);
        return bean;
    }

    private AccountDetailInfo accountDetailInfo(String accountId) {
        AccountDetailInfo info = GSON.fromJson(mData.accounts.get(accountId), AccountDetailInfo.class);
        long convId = IMStore.findPeerConv(mMe, accountId);
        IMStore.ConvRow row = convId == 0 ? null : IMStore.convRow(convId);
        info.is_stickytop = row != null && row.stickyTop == 1;
        info.collapsible = mData.folderOf(accountId) != null;
        info.is_collapsed = OfficialAccountConfigManager.getInstance().getFoldedUseIdMap().containsKey(accountId);
        return info;
    }

    public List<AccountDetailInfo> searchAccount(String keyword) {
        List<AccountDetailInfo> result = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : mData.accounts.entrySet()) {
            if (matches(keyword, str(entry.getValue(), "name"), str(entry.getValue(), "description"))) {
                result.add(accountDetailInfo(entry.getKey()));
            }
        }
        return result;
    }

    private MsgRecordSearchBean msgRecords(ConvBean conv, String keyword) {
        MsgRecordSearchBean bean = new MsgRecordSearchBean();
        bean.convId = conv.convId;
        bean.convTitle = conv.name;
        bean.convAvatar = conv.avatarUrl;
        bean.convMembers = conv.members;
        bean.msgs = new ArrayList<>();
        for (Msg msg : localMsgs(conv.convId, MSG_TYPE_TEXT)) {
            if (matches(keyword, msg.getMsgContent())) {
                bean.msgs.add(msg);
            }
        }
        return bean;
    }

    /**
     * Text messages containing the keyword, grouped per conversation.
     */
    public List<MsgRecordSearchBean> searchMsgRecord(String keyword) {
        List<MsgRecordSearchBean> result = new ArrayList<>();
        for (ConvBean conv : convs(null)) {
            MsgRecordSearchBean bean = msgRecords(conv, keyword);
            if (!bean.msgs.isEmpty()) {
                result.add(bean);
            }
        }
        return result;
    }

    public MsgRecordSearchBean searchConvMsgRecord(long convId, String keyword) throws IMException {
        return msgRecords(conv(convId), keyword);
    }

    public IMSearchBean search(String keyword) {
        IMSearchBean bean = new IMSearchBean();
        bean.commonConvList = singleConvs(keyword);
        bean.followTagList = followTags(keyword);
        bean.groupConvList = searchGroupConv(keyword);
        bean.accountList = searchAccount(keyword);
        bean.msgRecordSearchList = searchMsgRecord(keyword);
        return bean;
    }

    // ---- groups

    public BaseResponseInfo addConvMembers(long convId, List<String> userIds) throws IMException {
        requireGroup(convId);
        List<String> added = IMStore.addMembers(convId, userIds);
        EventBus.getDefault().post(new GroupConvAddMembersEvent(convId, added));
        return ok();
    }

    public BaseResponseInfo delConvMembers(long convId, List<String> userIds) throws IMException {
        requireGroup(convId);
        List<String> removed = IMStore.removeMembers(convId, userIds);
        EventBus.getDefault().post(new GroupConvLeaveEvent(convId, removed));
        return ok();
    }

    /**
     * I leave the group, and the conversation is removed from this device.
     */
    public BaseResponseInfo leaveGroup(long convId) throws IMException {
        requireGroup(convId);
        IMStore.deleteConv(convId);
        EventBus.getDefault().post(new GroupConvLeaveEvent(convId, Collections.singletonList(mMe)));
        return ok();
    }

    public BaseResponseInfo setConvTitle(long convId, String title) throws IMException {
        requireGroup(convId);
        ContentValues values = new ContentValues();
        values.put("name", title);
        IMStore.updateConv(convId, values);
        EventBus.getDefault().post(new GroupConvChangeTitleEvent(convId, title));
        return ok();
    }

    public BaseResponseInfo setConvAdmin(long convId, String newAdmin) throws IMException {
        requireGroup(convId);
        if (!IMStore.members(convId).contains(newAdmin)) {
            throw new IMException(newAdmin + " is not a member of " + convId);
        }
        ContentValues values = new ContentValues();
        values.put("admin", newAdmin);
        IMStore.updateConv(convId, values);
        EventBus.getDefault().post(new GroupConvTransferEvent(convId, newAdmin));
        return ok();
    }

    /**
     * The group's share entry (created with a new sign when the server has none) and the picture
     * of its QR code, which holds IMSchemaUtil.buildGroupConvQrcodeUrl(sign).
     */
    public BaseResponse<ConvShareResult> groupShareInfo(long convId) throws IMException {
        IMStore.ConvRow row = requireGroup(convId);
        ServerData.GroupShare share = mData.shareOf(convId);
        if (share == null) {
            share = new ServerData.GroupShare();
            share.convId = convId;
            share.name = row.name;
            share.avatar = row.avatar;
            share.admin = row.admin;
            share.members = IMStore.members(convId);
            share.sign = UUID.randomUUID().toString().replace("-", "");
            share.ts = now();
            mData.groupShares.add(share);
        }
        if (TextUtils.isEmpty(share.qrcodeUrl)) {
            share.qrcodeUrl = writeQrCode(convId, IMSchemaUtil.buildGroupConvQrcodeUrl(share.sign));
        }
        JsonObject card = new JsonObject();
        card.addProperty("sign", share.sign);
        card.addProperty("ts", share.ts);
        JsonObject qrcode = new JsonObject();
        qrcode.addProperty("url", share.qrcodeUrl);
        JsonObject result = new JsonObject();
        result.add("card", card);
        result.add("qrcode", qrcode);
        return ok(GSON.fromJson(result, ConvShareResult.class));
    }

    private String writeQrCode(long convId, String text) throws IMException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            int scale = 4;
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth() * scale, matrix.getHeight() * scale, Bitmap.Config.RGB_565);
            for (int x = 0; x < bitmap.getWidth(); x++) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x / scale, y / scale) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            File file = new File(mContext.getCacheDir(), "im_group_qrcode_" + convId + ".png");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file).toString();
        } catch (WriterException | IOException e) {
            throw new IMException(e);
        }
    }

    private BaseResponse<ConvInfoResult> join(ServerData.GroupShare share) {
        if (IMStore.convRow(share.convId) == null) {
            IMStore.insertConv(share.convId, TYPE_GROUP, share.name, share.avatar, share.admin, now());
            IMStore.addMembers(share.convId, share.members == null ? Collections.<String>emptyList() : share.members);
        }
        List<String> added = IMStore.addMembers(share.convId, Collections.singletonList(mMe));
        if (!added.isEmpty()) {
            EventBus.getDefault().post(new GroupConvAddMembersEvent(share.convId, added));
        }
        JsonObject convInfo = new JsonObject();
        convInfo.addProperty("conv_id", share.convId);
        JsonObject result = new JsonObject();
        result.add("conv_info", convInfo);
        return ok(GSON.fromJson(result, ConvInfoResult.class));
    }

    public BaseResponse<ConvInfoResult> joinByQrcode(String sign) throws IMException {
        ServerData.GroupShare share = mData.shareBySign(sign);
        if (share == null) {
            throw new IMException("unknown group sign");
        }
        return join(share);
    }

    public BaseResponse<ConvInfoResult> joinByInvitationCard(long convId, String shareUcid, long ts, String sign)
            throws IMException {
        ServerData.GroupShare share = mData.shareOf(convId);
        if (share == null || !TextUtils.equals(share.sign, sign) || share.ts != ts) {
            throw new IMException("invalid invitation to group " + convId + " from " + shareUcid);
        }
        return join(share);
    }

    // ---- official accounts

    private JsonObject requireAccount(String accountId) throws IMException {
        JsonObject account = accountId == null ? null : mData.accounts.get(accountId);
        if (account == null) {
            throw new IMException("unknown account " + accountId);
        }
        return account;
    }

    public AccountListBean accountList() {
        AccountListBean bean = new AccountListBean();
        bean.subscribeList = new ArrayList<>();
        for (String accountId : OfficialAccountConfigManager.getInstance().getSubscriptionUserIdMap().keySet()) {
            bean.subscribeList.add(accountDetailInfo(accountId));
        }
        return bean;
    }

    public BaseResponse<AccountDetailInfo> accountDetail(String accountId) throws IMException {
        requireAccount(accountId);
        return ok(accountDetailInfo(accountId));
    }

    /**
     * opType 1 pins the account's conversation (creating it), 0 unpins.
     */
    public BaseResponseInfo setAccountStickytop(String accountId, int opType) throws IMException {
        requireAccount(accountId);
        long convId = opType == 1 ? peerConv(accountId) : IMStore.findPeerConv(mMe, accountId);
        if (convId != 0) {
            ContentValues values = new ContentValues();
            values.put("sticky_top", opType == 1 ? 1 : 0);
            IMStore.updateConv(convId, values);
        }
        return ok();
    }

    /**
     * opType 1 folds the account into its folder, 0 unfolds it.
     */
    public BaseResponseInfo setAccountCollapse(String accountId, int opType) throws IMException {
        JsonObject account = requireAccount(accountId);
        AccountCollapseInfo folder = mData.folderOf(accountId);
        if (folder == null) {
            throw new IMException("account " + accountId + " cannot be folded");
        }
        account.addProperty("collapsed", opType == 1);
        OfficialAccountConfigManager.getInstance().setFolded(accountId, opType == 1 ? folder : null);
        return ok();
    }

    public BaseResponse<AccountMenuResult> accountMenu(String accountId) throws IMException {
        return ok(GSON.fromJson(requireAccount(accountId), AccountMenuResult.class));
    }

    public BaseResponseInfo accountMenuClick(String accountId, String type, String key) throws IMException {
        AccountMenuResult result = GSON.fromJson(requireAccount(accountId), AccountMenuResult.class);
        if (result.menu != null && result.menu.button != null) {
            for (AccountMenuButtonInfo button : result.menu.button) {
                if (TextUtils.equals(button.key, key)) {
                    return ok();
                }
                if (button.sub_button != null) {
                    for (AccountMenuSubButtonInfo sub : button.sub_button) {
                        if (TextUtils.equals(sub.key, key)) {
                            return ok();
                        }
                    }
                }
            }
        }
        throw new IMException("account " + accountId + " has no " + type + " button " + key);
    }
}
