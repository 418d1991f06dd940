// Stand-in for the IM core SDK (not served by any registry): the SDK's facade. It keeps the state
// itself and plays the IM server's part in-process (com.cydetec.sdk.im.store.LocalServer).
//
// Login: initIM(context, param) logs in param.ucid ("me"): opens the SQLite database
// "im_<ucid>.db" (DBManager) and loads the server data file; close() ends the login and drops the
// listeners. Every call runs on IMExecutor and answers its CallBackListener (null allowed) on the
// main thread; the returned Subscription stops the answer. Listeners are called on the main thread.
//
// Settings:
// - server data file: IM.setServerDataFile(path), else system property "im.server.data"; none means
//   a server without users, organisations, accounts, follows, group shares or cards.
// - business HTTP server base URL: see com.cydetec.sdk.im.net.IMNetManager.
//
// Server data file (JSON, all parts optional; sample: stubs/data/im-server-sample.json):
// {
//   "users":    [{"ucid", "name", "avatar", "namePinyin", "org", "mobile", "compPhone", "type"}],
//                (ShortUserInfo fields; "org" defaults to the name of the user's organisation)
//   "orgs":     [{"code", "name", "users": [ucid]}]        members are the workmates searchWorkmate finds
//   "folders":  [{"key", "name"}]                          folders official accounts fold into
//   "accounts": [{"accountId", "kind": "subscription"|"system"|"notify", "name", "avatar",
//                 "description", "org_name", "folder": key, "collapsed": bool,
//                 "chatSwitch": bool, "menu": {"button": [{"name", "type", "key", "url",
//                 "sub_button": [{"name", "type", "key", "url"}]}]}}]
//   "followTags": [{"tagId": 1 colleagues | 2 clients and owners, "tag", "users": [ucid]}]
//   "groupShares": [{"convId", "name", "avatar", "admin", "members": [ucid], "sign", "ts",
//                    "qrcodeUrl" (optional: else a PNG of the join QR code is written)}]
//   "cards":    {scheme or card request URL: UniversalCardBean JSON {"cardID", "expiresTime",
//                "forwardable", "withdraw", "nativeScheme", "webScheme", "uiModel": {...}}}
//   "business": {path: {conv_id or "*": data}}           read only by com.cydetec.stubserver.BusinessServer
// }
//
// Server push: serverPush(convId, fromUcid, msgType, content, vrNoticeDesc) plays what the IM
// server pushes (see there).
package com.cydetec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.bean.ContactsSearchBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.IMSearchBean;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.itf.ConvMsgUnreadFilter;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.itf.MsgUnreadListener;
import com.cydetec.sdk.im.itf.NoticeListener;
import com.cydetec.sdk.im.itf.UpdateConvUserInfoListener;
import com.cydetec.sdk.im.net.response.AccountCollapseInfo;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.store.LocalServer;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A single shared instance keeps the login state in mServer; getLocalServer throws IMException
 * when no login is active, and call() hands that to onError. Each conversation, message, user,
 * search, group and account method gives call() a Work, which runs on IMExecutor's scheduler
 * against the current LocalServer. Calls that change data pass notify, so convChanged posts
 * onConvUpdated and reportUnread recomputes the unread total, reporting it only when it differs
 * from mReportedUnread, which logout resets to -1. The listener lists are copy-on-write, so each
 * main-thread loop walks a snapshot. serverPush instead blocks its caller on a FutureTask queued
 * on IMExecutor.
 */
public class IM {

    public static final String SERVER_DATA_PROPERTY = "im.server.data";

    private static final String TAG = "IM";
    private static final IM INSTANCE = new IM();
    private static volatile String sServerDataFile;

    private final List<ConvListener> mConvListeners = new CopyOnWriteArrayList<>();
    private final List<MsgUnreadListener> mMsgUnreadListeners = new CopyOnWriteArrayList<>();
    private final List<UpdateConvUserInfoListener> mUserInfoListeners = new CopyOnWriteArrayList<>();
    private final List<IMPushListener> mPushListeners = new CopyOnWriteArrayList<>();
    private final List<NoticeListener> mNoticeListeners = new CopyOnWriteArrayList<>();
    private final List<LoginSignatureListener> mLoginSignatureListeners = new CopyOnWriteArrayList<>();
    private volatile LocalServer mServer;
    private volatile ConvMsgUnreadFilter mUnreadFilter;
    private volatile MsgCustomProcessor mMsgCustomProcessor;
    /**
     * The unread total last reported; only touched on IMExecutor.
     */
    private int mReportedUnread = -1;

    private abstract static class Work<T> {
        abstract T run(LocalServer server) throws Exception;
    }

    private IM() {
    }

    public static IM getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the server data file; null falls back to system property "im.server.data". Read at
     * initIM.
     */
    public static void setServerDataFile(String path) {
        sServerDataFile = path;
    }

    // ---- login

    public void initIM(final Context context, final IMParam param) {
        IMManager.getInstance().setLogin(context, param);
        IMExecutor.getIMExecutor().execute(new Runnable() {
            @Override
            public void run() {
                logout();
                if (TextUtils.isEmpty(param.ucid)) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            for (LoginSignatureListener listener : mLoginSignatureListeners) {
                                listener.loginInvalid(new LoginInvalidInfo());
                            }
                        }
                    });
                    return;
                }
                String dataFile = sServerDataFile != null ? sServerDataFile : System.getProperty(SERVER_DATA_PROPERTY);
                DBManager.getInstance().open(context, param.ucid);
                try {
                    mServer = new LocalServer(context, param.ucid, dataFile);
                    convChanged(mServer);
                } catch (Exception e) {
                    Log.e(TAG, "login of " + param.ucid + " failed, server data " + dataFile, e);
                    DBManager.getInstance().close();
                }
            }
        });
    }

    /**
     * Ends the login; the listeners registered during it are dropped.
     */
    public void close() {
        IMManager.getInstance().setLogin(null, null);
        mConvListeners.clear();
        mMsgUnreadListeners.clear();
        mUserInfoListeners.clear();
        mPushListeners.clear();
        mNoticeListeners.clear();
        mLoginSignatureListeners.clear();
        IMExecutor.getIMExecutor().execute(new Runnable() {
            @Override
            public void run() {
                logout();
            }
        });
    }

    private void logout() {
        mServer = null;
        mReportedUnread = -1;
        DBManager.getInstance().close();
        OfficialAccountConfigManager.getInstance().setConfig(Collections.<String, AccountInfo>emptyMap(),
                Collections.<String, AccountInfo>emptyMap(), Collections.<String, AccountInfo>emptyMap(),
                Collections.<String, AccountCollapseInfo>emptyMap());
    }

    /**
     * The in-process server of the current login.
     *
     * @throws IMException when no user is logged in
     */
    public LocalServer getLocalServer() throws IMException {
        LocalServer server = mServer;
        if (server == null) {
            throw new IMException("IM is not logged in");
        }
        return server;
    }

    // ---- plumbing

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Runs work on IMExecutor and answers cb on the main thread. With notify, the conversation
     * listeners (and the unread listeners, when the total changed) are told afterwards.
     */
    private <T> Subscription call(final CallBackListener<T> cb, final boolean notify, final Work<T> work) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                LocalServer server = getLocalServer();
                try {
                    return work.run(server);
                } finally {
                    if (notify) {
                        convChanged(server);
                    }
                }
            }
        }).subscribeOn(IMExecutor.getIMScheduler())
                // cache(): the work runs to its end even when the answer is unsubscribed
                .cache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        if (cb != null) {
                            cb.onResponse(t);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.w(TAG, "IM call failed", throwable);
                        if (cb != null) {
                            cb.onError(throwable instanceof IMException ? (IMException) throwable : new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * On IMExecutor: computes the unread total and reports it to the unread listeners if it
     * changed; returns it.
     */
    private int reportUnread(LocalServer server) {
        final int total = server.unreadTotal(mUnreadFilter);
        if (total != mReportedUnread) {
            mReportedUnread = total;
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (MsgUnreadListener listener : mMsgUnreadListeners) {
                        listener.updateMsgUnreadCount(total);
                    }
                }
            });
        }
        return total;
    }

    private void convChanged(LocalServer server) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (ConvListener listener : mConvListeners) {
                    listener.onConvUpdated();
                }
            }
        });
        reportUnread(server);
    }

    private void usersChanged(final List<String> ucids) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (UpdateConvUserInfoListener listener : mUserInfoListeners) {
                    listener.onConvUserInfoUpdated(ucids);
                }
            }
        });
    }

    // ---- server push

    /**
     * Plays the IM server's push and returns when it is stored. With fromUcid set, a message of
     * msgType with content from that user arrives in conversation convId (0: the single-chat or
     * official-account conversation with that user, created when missing): the message processor's
     * processStatusMsg, where one is set, may replace it by the list it returns (null keeps it);
     * each message is stored as sent, the conversation's unread count rises, and the
     * IMPushListeners, ConvListeners and MsgUnreadListeners are told. With vrNoticeDesc set, the
     * NoticeListeners also get VRNoticeBean{conv_id, action 1, desc}. Call it from any thread but
     * IMExecutor's.
     *
     * @return the last stored message, or null when fromUcid is null or nothing was stored
     */
    public Msg serverPush(final long convId, final String fromUcid, final int msgType, final String content,
                          final String vrNoticeDesc) throws IMException {
        FutureTask<Msg> task = new FutureTask<>(new Callable<Msg>() {
            @Override
            public Msg call() throws Exception {
                LocalServer server = getLocalServer();
                Msg msg = null;
                long targetConvId = convId;
                if (fromUcid != null) {
                    Msg arrived = server.arrivingMsg(convId, fromUcid, msgType, content);
                    targetConvId = arrived.getConvId();
                    MsgCustomProcessor processor = mMsgCustomProcessor;
                    List<Msg> processed = processor == null ? null : processor.processStatusMsg(arrived);
                    for (Msg each : processed == null ? Collections.singletonList(arrived) : processed) {
                        msg = server.receiveMsg(each);
                        final IMPushBean bean = new IMPushBean(server.conv(msg.getConvId()), msg);
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                for (IMPushListener listener : mPushListeners) {
                                    listener.onIMPushArrived(bean);
                                }
                            }
                        });
                    }
                    convChanged(server);
                }
                if (vrNoticeDesc != null) {
                    final VRNoticeBean notice = new VRNoticeBean();
                    notice.conv_id = targetConvId;
                    notice.action = 1;
                    notice.desc = vrNoticeDesc;
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            for (NoticeListener listener : mNoticeListeners) {
                                listener.onVRNoticeArrived(notice);
                            }
                        }
                    });
                }
                return msg;
            }
        });
        IMExecutor.getIMExecutor().execute(task);
        try {
            return task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IMException(e);
        } catch (ExecutionException e) {
            throw e.getCause() instanceof IMException ? (IMException) e.getCause() : new IMException(e.getCause());
        }
    }

    // ---- listeners and settings

    /**
     * The processor asked about each arriving message (processStatusMsg) and about each message
     * handed out for display (customMsgDisplay: 0 shows it, any other value leaves it out).
     */
    public void setMsgCustomProcessor(MsgCustomProcessor processor) {
        mMsgCustomProcessor = processor;
    }

    public void setConvMsgUnreadFilter(ConvMsgUnreadFilter filter) {
        mUnreadFilter = filter;
        syncMsgUnreadCount(null);
    }

    /**
     * The host hands back the push a tapped notification was built from.
     */
    public void setIMPushInfo(IMPushInfo info) {
        if (info != null) {
            Log.i(TAG, "push opened: conv " + info.conv_id + ", msg " + info.msg_id + " from " + info.from_ucid);
        }
    }

    public void registerLoginSignatureListener(LoginSignatureListener listener) {
        mLoginSignatureListeners.add(listener);
    }

    public void registerMsgUnreadListener(MsgUnreadListener listener) {
        mMsgUnreadListeners.add(listener);
    }

    public void unregisterMsgUnreadListener(MsgUnreadListener listener) {
        mMsgUnreadListeners.remove(listener);
    }

    public void registerUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        mUserInfoListeners.add(listener);
    }

    public void unregisterUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        mUserInfoListeners.remove(listener);
    }

    public void registerConvListener(ConvListener listener) {
        mConvListeners.add(listener);
    }

    public void unregisterConvListener(ConvListener listener) {
        mConvListeners.remove(listener);
    }

    public void registerIMPushListener(IMPushListener listener) {
        mPushListeners.add(listener);
    }

    public void unregisterIMPushListener(IMPushListener listener) {
        mPushListeners.remove(listener);
    }

    public void registerNoticeListener(NoticeListener listener) {
        mNoticeListeners.add(listener);
    }

    public void unregisterNoticeListener(NoticeListener listener) {
        mNoticeListeners.remove(listener);
    }

    // ---- conversations

    public Subscription fetchConvList(CallBackListener<List<ConvBean>> cb) {
        return call(cb, false, new Work<List<ConvBean>>() {
            @Override
            List<ConvBean> run(LocalServer server) {
                return server.convList(null);
            }
        });
    }

    public Subscription fetchConvListFromServer(CallBackListener<List<ConvBean>> cb) {
        return fetchConvList(cb);
    }

    public Subscription fetchSpecificConvList(final List<Integer> convTypes, CallBackListener<List<ConvBean>> cb) {
        return call(cb, false, new Work<List<ConvBean>>() {
            @Override
            List<ConvBean> run(LocalServer server) {
                return server.convList(convTypes);
            }
        });
    }

    public Subscription fetchConvDetail(final long convId, CallBackListener<ConvBean> cb) {
        return call(cb, false, new Work<ConvBean>() {
            @Override
            ConvBean run(LocalServer server) throws IMException {
                return server.conv(convId);
            }
        });
    }

    public Subscription queryConvByUserId(final String userId, CallBackListener<ConvBean> cb) {
        return call(cb, false, new Work<ConvBean>() {
            @Override
            ConvBean run(LocalServer server) {
                return server.convByUserId(userId);
            }
        });
    }

    public Subscription createConv(final List<String> userIds, final int convType, CallBackListener<ConvCreateBean> cb) {
        return call(cb, true, new Work<ConvCreateBean>() {
            @Override
            ConvCreateBean run(LocalServer server) throws IMException {
                return server.createConv(userIds, convType);
            }
        });
    }

    public Subscription deleteConv(final long convId, CallBackListener<Boolean> cb) {
        return call(cb, true, new Work<Boolean>() {
            @Override
            Boolean run(LocalServer server) {
                return server.deleteConv(convId);
            }
        });
    }

    public Subscription markRead(final long convId, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.markRead(convId);
            }
        });
    }

    /**
     * Answers the unread total and reports it to the unread listeners if it changed.
     */
    public Subscription syncMsgUnreadCount(CallBackListener<Integer> cb) {
        return call(cb, false, new Work<Integer>() {
            @Override
            Integer run(LocalServer server) {
                return reportUnread(server);
            }
        });
    }

    /**
     * opType 1 pins, 2 unpins.
     */
    public Subscription setConvStickyTop(final long convId, final int opType, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.setConvStickyTop(convId, opType);
            }
        });
    }

    /**
     * opType 1 turns do-not-disturb on, 2 off; posts DisturbSettingEvent.
     */
    public Subscription setDisturb(final long convId, final int opType, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.setDisturb(convId, opType);
            }
        });
    }

    public Subscription fetchConvConfigInfo(final long convId, CallBackListener<BaseResponse<ConvConfigInfo>> cb) {
        return call(cb, false, new Work<BaseResponse<ConvConfigInfo>>() {
            @Override
            BaseResponse<ConvConfigInfo> run(LocalServer server) throws IMException {
                return server.convConfigInfo(convId);
            }
        });
    }

    // ---- messages and drafts

    /**
     * Sends msg (from MsgSendWrapper): it gets its ids, send time and status (sent, or failed
     * with onError) and is stored.
     */
    public Subscription sendMsg(final long convId, final Msg msg, CallBackListener<Msg> cb) {
        return call(cb, true, new Work<Msg>() {
            @Override
            Msg run(LocalServer server) throws IMException {
                return server.sendMsg(convId, msg);
            }
        });
    }

    /**
     * All messages of the conversation that the message processor lets show, oldest first.
     */
    public Subscription fetchConvMsgList(final long convId, CallBackListener<List<Msg>> cb) {
        return call(cb, false, new Work<List<Msg>>() {
            @Override
            List<Msg> run(LocalServer server) {
                List<Msg> msgs = server.msgList(convId);
                MsgCustomProcessor processor = mMsgCustomProcessor;
                if (processor != null) {
                    for (int i = msgs.size() - 1; i >= 0; i--) {
                        if (processor.customMsgDisplay(msgs.get(i)) != 0) {
                            msgs.remove(i);
                        }
                    }
                }
                return msgs;
            }
        });
    }

    /**
     * The conversation's stored messages of msgType, oldest first.
     */
    public Subscription queryLocalConvMsgs(final long convId, final int msgType, CallBackListener<List<Msg>> cb) {
        return call(cb, false, new Work<List<Msg>>() {
            @Override
            List<Msg> run(LocalServer server) {
                return server.localMsgs(convId, msgType);
            }
        });
    }

    public Subscription querySecondHandHouseCardMsg(final long convId, final String houseCode, final long timeStart,
                                                    final long timeEnd, CallBackListener<List<Msg>> cb) {
        return call(cb, false, new Work<List<Msg>>() {
            @Override
            List<Msg> run(LocalServer server) {
                return server.houseCardMsgs(convId, houseCode, timeStart, timeEnd);
            }
        });
    }

    public Subscription withdrawMsg(final long convId, final long msgId, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.withdrawMsg(convId, msgId);
            }
        });
    }

    public Subscription fetchDraftByConvId(final long convId, CallBackListener<DraftBean> cb) {
        return call(cb, false, new Work<DraftBean>() {
            @Override
            DraftBean run(LocalServer server) {
                return server.draft(convId);
            }
        });
    }

    public Subscription insertOrUpdateDraft(final DraftBean draft, CallBackListener<Boolean> cb) {
        return call(cb, true, new Work<Boolean>() {
            @Override
            Boolean run(LocalServer server) {
                return server.putDraft(draft);
            }
        });
    }

    public Subscription deleteDraftByConvId(final long convId, CallBackListener<Boolean> cb) {
        return call(cb, true, new Work<Boolean>() {
            @Override
            Boolean run(LocalServer server) {
                return server.deleteDraft(convId);
            }
        });
    }

    public Subscription fetchUniversalCard(final long convId, final long msgId, final String scheme,
                                           CallBackListener<UniversalCardBean> cb) {
        return call(cb, false, new Work<UniversalCardBean>() {
            @Override
            UniversalCardBean run(LocalServer server) throws IMException {
                return server.universalCard(convId, msgId, scheme);
            }
        });
    }

    // ---- users, contacts, follows

    public Subscription insertUserList(final List<User> users, CallBackListener<Boolean> cb) {
        return call(cb, true, new Work<Boolean>() {
            @Override
            Boolean run(LocalServer server) {
                server.insertUsers(users);
                List<String> ucids = new ArrayList<>();
                for (User user : users) {
                    ucids.add(user.getUcid());
                }
                usersChanged(ucids);
                return true;
            }
        });
    }

    public Subscription updateUserRemark(final String userId, final String remark, CallBackListener<Boolean> cb) {
        return call(cb, true, new Work<Boolean>() {
            @Override
            Boolean run(LocalServer server) {
                server.updateRemark(userId, remark);
                usersChanged(Collections.singletonList(userId));
                return true;
            }
        });
    }

    public Subscription queryUsers(final List<String> ucIds, CallBackListener<List<ShortUserInfo>> cb) {
        return call(cb, false, new Work<List<ShortUserInfo>>() {
            @Override
            List<ShortUserInfo> run(LocalServer server) {
                return server.users(ucIds);
            }
        });
    }

    public Subscription fetchContacts(CallBackListener<ContactsInfo> cb) {
        return call(cb, false, new Work<ContactsInfo>() {
            @Override
            ContactsInfo run(LocalServer server) {
                return server.contacts();
            }
        });
    }

    /**
     * The members of organisation orgCode (one page holds them all).
     */
    public Subscription queryUserOrg(final String orgCode, int page, String cursor, CallBackListener<BaseResponse<OrgResult>> cb) {
        return call(cb, false, new Work<BaseResponse<OrgResult>>() {
            @Override
            BaseResponse<OrgResult> run(LocalServer server) {
                return server.org(orgCode);
            }
        });
    }

    public Subscription searchFollowStatus(final List<String> ucIds, CallBackListener<Map<String, Boolean>> cb) {
        return call(cb, false, new Work<Map<String, Boolean>>() {
            @Override
            Map<String, Boolean> run(LocalServer server) {
                return server.followStatus(ucIds);
            }
        });
    }

    /**
     * followType 1 follows, any other value unfollows; posts FollowSettingEvent.
     */
    public Subscription setFollowing(final String userId, final int followType, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, false, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) {
                return server.setFollowing(userId, followType);
            }
        });
    }

    // ---- search

    public Subscription search(final String term, CallBackListener<IMSearchBean> cb) {
        return call(cb, false, new Work<IMSearchBean>() {
            @Override
            IMSearchBean run(LocalServer server) {
                return server.search(term);
            }
        });
    }

    public Subscription searchWorkmate(final String term, CallBackListener<List<ShortUserInfo>> cb) {
        return call(cb, false, new Work<List<ShortUserInfo>>() {
            @Override
            List<ShortUserInfo> run(LocalServer server) {
                return server.searchWorkmate(term);
            }
        });
    }

    public Subscription searchContacts(final String term, CallBackListener<ContactsSearchBean> cb) {
        return call(cb, false, new Work<ContactsSearchBean>() {
            @Override
            ContactsSearchBean run(LocalServer server) {
                return server.searchContacts(term);
            }
        });
    }

    public Subscription searchAccount(final String keyword, CallBackListener<List<AccountDetailInfo>> cb) {
        return call(cb, false, new Work<List<AccountDetailInfo>>() {
            @Override
            List<AccountDetailInfo> run(LocalServer server) {
                return server.searchAccount(keyword);
            }
        });
    }

    public Subscription searchGroupConv(final String keyword, CallBackListener<List<ConvBean>> cb) {
        return call(cb, false, new Work<List<ConvBean>>() {
            @Override
            List<ConvBean> run(LocalServer server) {
                return server.searchGroupConv(keyword);
            }
        });
    }

    public Subscription searchMsgRecord(final String keyword, CallBackListener<List<MsgRecordSearchBean>> cb) {
        return call(cb, false, new Work<List<MsgRecordSearchBean>>() {
            @Override
            List<MsgRecordSearchBean> run(LocalServer server) {
                return server.searchMsgRecord(keyword);
            }
        });
    }

    public Subscription searchConvMsgRecord(final long convId, final String keyword, CallBackListener<MsgRecordSearchBean> cb) {
        return call(cb, false, new Work<MsgRecordSearchBean>() {
            @Override
            MsgRecordSearchBean run(LocalServer server) throws IMException {
                return server.searchConvMsgRecord(convId, keyword);
            }
        });
    }

    // ---- groups

    public Subscription addConvMembers(final long convId, final List<String> userIds, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.addConvMembers(convId, userIds);
            }
        });
    }

    public Subscription delConvMembers(final long convId, final List<String> userIds, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.delConvMembers(convId, userIds);
            }
        });
    }

    public Subscription deleteAndLeaveGroupConv(final long convId, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.leaveGroup(convId);
            }
        });
    }

    public Subscription setConvTitle(final long convId, final String title, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.setConvTitle(convId, title);
            }
        });
    }

    public Subscription setConvAdmin(final long convId, final String newAdminUcid, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.setConvAdmin(convId, newAdminUcid);
            }
        });
    }

    public Subscription fetchGroupConvShareInfo(final long convId, CallBackListener<BaseResponse<ConvShareResult>> cb) {
        return call(cb, false, new Work<BaseResponse<ConvShareResult>>() {
            @Override
            BaseResponse<ConvShareResult> run(LocalServer server) throws IMException {
                return server.groupShareInfo(convId);
            }
        });
    }

    public Subscription joinGroupConvByQrcode(final String sign, CallBackListener<BaseResponse<ConvInfoResult>> cb) {
        return call(cb, true, new Work<BaseResponse<ConvInfoResult>>() {
            @Override
            BaseResponse<ConvInfoResult> run(LocalServer server) throws IMException {
                return server.joinByQrcode(sign);
            }
        });
    }

    public Subscription joinGroupConvByInvitationCard(final long convId, final String shareUcid, final long ts,
                                                      final String sign, CallBackListener<BaseResponse<ConvInfoResult>> cb) {
        return call(cb, true, new Work<BaseResponse<ConvInfoResult>>() {
            @Override
            BaseResponse<ConvInfoResult> run(LocalServer server) throws IMException {
                return server.joinByInvitationCard(convId, shareUcid, ts, sign);
            }
        });
    }

    // ---- official accounts

    public Subscription fetchAccountList(CallBackListener<AccountListBean> cb) {
        return call(cb, false, new Work<AccountListBean>() {
            @Override
            AccountListBean run(LocalServer server) {
                return server.accountList();
            }
        });
    }

    public Subscription fetchAccountDetail(final String accountUcid, CallBackListener<BaseResponse<AccountDetailInfo>> cb) {
        return call(cb, false, new Work<BaseResponse<AccountDetailInfo>>() {
            @Override
            BaseResponse<AccountDetailInfo> run(LocalServer server) throws IMException {
                return server.accountDetail(accountUcid);
            }
        });
    }

    /**
     * opType 1 pins the account's conversation, 0 unpins.
     */
    public Subscription setAccountStickytop(final String accountUcid, final int opType, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.setAccountStickytop(accountUcid, opType);
            }
        });
    }

    /**
     * opType 1 folds the account into its folder, 0 unfolds it.
     */
    public Subscription setAccountCollapse(final String accountUcid, final int opType, CallBackListener<BaseResponseInfo> cb) {
        return call(cb, true, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.setAccountCollapse(accountUcid, opType);
            }
        });
    }

    public Subscription fetchAccountMenuInfo(final String accountUcid, CallBackListener<BaseResponse<AccountMenuResult>> cb) {
        return call(cb, false, new Work<BaseResponse<AccountMenuResult>>() {
            @Override
            BaseResponse<AccountMenuResult> run(LocalServer server) throws IMException {
                return server.accountMenu(accountUcid);
            }
        });
    }

    public Subscription accountMenuClick(long convId, final String accountUcid, final String type, final String key,
                                         CallBackListener<BaseResponseInfo> cb) {
        return call(cb, false, new Work<BaseResponseInfo>() {
            @Override
            BaseResponseInfo run(LocalServer server) throws IMException {
                return server.accountMenuClick(accountUcid, type, key);
            }
        });
    }
}
