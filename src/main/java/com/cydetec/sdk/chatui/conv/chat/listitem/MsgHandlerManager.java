/*
 * Pools reusable chat list item handlers by message type and by side, so list rows can reuse
 * handler objects instead of building new ones. The constructor fills two SparseArray maps, one
 * for messages the current user sent (right) and one for received messages (left), each mapping a
 * type to a fixed-capacity SimplePool. obtain picks the map by isMeAsSender, then either takes a
 * cached handler or asks MsgHandlerFactory for a new one, and recycle puts the handler back into
 * the same pool. A type with no pool on that side gets null from obtain and is ignored by recycle.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.util.Pools;
import android.util.SparseArray;

/**
 * SimplePool has no locking, so obtain and recycle must stay on the UI thread as annotated.
 */
@UiThread
public class MsgHandlerManager implements IMsgHandlerManager {

    // 普通文本消息new
    private final static int NEW_RICH_TEXT_MSG_CACHED_HANDLER_SIZE = 8;

    // 普通文本消息
    private final static int TEXT_MSG_CACHED_HANDLER_SIZE = 10;

    // 图片消息
    private final static int IMG_MSG_CACHED_HANDLER_SIZE = 4;

    // photoset消息
    private final static int IMG_SET_MSG_CACHED_HANDLER_SIZE = 4;

    // gif图表情消息
    private final static int EMOTICON_GIF_MSG_CACHED_HANDLER_SIZE = 8;

    // 名片消息
    private final static int URL_CARD_MSG_CACHED_HANDLER_SIZE = 4;

    // 日程卡片消息
    private final static int SCHEDULE_CARD_MSG_CACHED_HANDLER_SIZE = 4;

    // 楼盘消息
    private final static int NEW_HOUSE_MSG_CACHED_HANDLER_SIZE = 3;

    // 二手房消息
    private final static int SECOND_HAND_HOUSE_MSG_CACHED_HANDLER_SIZE = 3;

    // 二手房-如视-daikan卡片
    private final static int SECOND_HAND_HOUSE_RUSHI_DAIKAN_MSG_CACHED_HANDLER_SIZE = 3;

    // 二手房-如视-线上daikan卡片
    private final static int SECOND_HAND_HOUSE_ONLINE_DAIKAN_MSG_CACHED_HANDLER_SIZE = 3;

    // 社区卡片消息
    private final static int COMMUNITY_CARD_MSG_CACHED_HANDLER_SIZE = 3;

    // 语音消息
    private final static int FILE_MSG_CACHED_HANDLER_SIZE = 4;

    // 不支持的消息类型
    private final static int UNKNOWN_TYPE_MSG_CACHED_HANDLER_SIZE = 4;

    // 群成员邀请跟踪卡片消息
    private final static int GROUP_INVITATION_MSG_CACHED_HANDLER_SIZE = 4;

    // 自动回复消息
    private final static int AUTO_REPLY_MSG_CACHED_HANDLER_SIZE = 3;

    // 已读消息
    private final static int READED_MSG_CACHED_HANDLER_SIZE = 1;

    // 保密房源消息
    private final static int SECRET_CARD_CACHED_HANDLER_SIZE = 4;

    // 群组 公告
    private final static int GROUP_NOTICE_MSG_CACHED_HANDLER_SIZE = 2;

    // 群组 撤回消息
    private final static int GROUP_WITHDRAW_MSG_CACHED_HANDLER_SIZE = 4;

    // IM 系统消息
    private final static int SYSTEM_NOTICE_MSG_CACHED_HANDLER_SIZE = 2;

    // 经纪人角色变化 消息
    private final static int ROLE_SYSTEM_NOTICE_MSG_CACHED_HANDLER_SIZE = 2;

    // AI 系统消息
    private final static int SMART_ASSISTANT_NOTICE_MSG_CACHED_HANDLER_SIZE = 2;

    //消息点面板组件
    private final static int PUBLIC_CARD_CACHED_HANDLER_SIZE = 3;


    //自定义的富文本消息
    private final static int RICH_TEXT_MSG_CACHED_HANDLER_SIZE = 10;

    //通用名片
    private final static int UNIVERSAL_CARD_MSG_CACHED_HANDLER_SIZE = 4;


    private final MsgHandlerFactory mMsgHandlerFactory;
    /**
     * Keyed by message type, this map holds pools for handlers of messages not sent by the current
     * user.
     */
    private final SparseArray<Pools.Pool<MsgItemHandler>> mLeftMsgHandlerPools = new SparseArray<>();
    /**
     * Uses the same keys for messages where isMeAsSender is true. A type can be present here and
     * absent on the left, or the reverse.
     */
    private final SparseArray<Pools.Pool<MsgItemHandler>> mRightMsgHandlerPools = new SparseArray<>();

    /**
     * The second argument caps how many idle handlers of a type are kept, not how many can be
     * created. For example, type 120 keeps up to 10 per side, so a handler recycled while 10 are
     * already idle is dropped.
     */
    public MsgHandlerManager(@NonNull MsgHandlerParam msgHandlerParam) {
        mMsgHandlerFactory = new MsgHandlerFactory(msgHandlerParam);
        // 左右两侧共用的消息类型
        initMsgHandlerPoolOfType(-1, 10);
        initMsgHandlerPoolOfType(109, 8);
        initMsgHandlerPoolOfType(-2, 4);
        initMsgHandlerPoolOfType(1, 3);
        initMsgHandlerPoolOfType(2, 3);
        initMsgHandlerPoolOfType(3, 3);
        initMsgHandlerPoolOfType(6, 3);
        initMsgHandlerPoolOfType(99, 4);
        initMsgHandlerPoolOfType(5, 4);
        initMsgHandlerPoolOfType(105, 3);
        initMsgHandlerPoolOfType(7, 3);
        initMsgHandlerPoolOfType(0, 4);
        initMsgHandlerPoolOfType(120, 10);
        initMsgHandlerPoolOfType(122, 4);

        //左侧
        addMsgTypeHandler(mLeftMsgHandlerPools, 211, 4);
        // These types are registered on the left only. A sent message of one of these types finds
        // no right pool, so obtain returns null for it.
        addMsgTypeHandler(mLeftMsgHandlerPools, 310, 3);
        addMsgTypeHandler(mLeftMsgHandlerPools, 320, 4);
        addMsgTypeHandler(mLeftMsgHandlerPools, 121, 8);

        initMsgHandlerPoolOfType(160, 2);
        initMsgHandlerPoolOfType(161, 2);
        initMsgHandlerPoolOfType(162, 2);
        initMsgHandlerPoolOfType(163, 2);
        initMsgHandlerPoolOfType(164, 2);
        initMsgHandlerPoolOfType(802, 4);
        initMsgHandlerPoolOfType(-7, 2);
        initMsgHandlerPoolOfType(124, 2);
        initMsgHandlerPoolOfType(-6, 4);

        // 已读消息请求
        addMsgTypeHandler(mRightMsgHandlerPools, 101, 1);
        // Registered only on the left, unlike 101 above, which exists only on the right.
        addMsgTypeHandler(mLeftMsgHandlerPools, 804, 2);

        // Registrations run in order, and SparseArray.put replaces any pool already stored for a
        // key. External handlers added after this line therefore override a built-in type's pool
        // on that side.
        initMsgHandlerPoolOfType(330, 4);

        // 添加外部业务消息解析
        addExternalMsgTypeHandlers();
    }

    /**
     * Creates two distinct pools with equal capacity, so left and right handlers of one type are
     * never mixed.
     */
    private void initMsgHandlerPoolOfType(int leftOrRightMsgType, int cachedHandlerSize) {
        addMsgTypeHandler(mLeftMsgHandlerPools, leftOrRightMsgType, cachedHandlerSize);
        addMsgTypeHandler(mRightMsgHandlerPools, leftOrRightMsgType, cachedHandlerSize);
    }

    private static void addMsgTypeHandler(@NonNull SparseArray<Pools.Pool<MsgItemHandler>> msgHandlerPools,
                                          int leftOrRightMsgType,
                                          int cachedHandlerSize) {
        // A repeated key discards the previous pool together with any handlers it cached.
        msgHandlerPools.put(leftOrRightMsgType, new Pools.SimplePool<>(cachedHandlerSize));
    }

    /**
     * Reads the singleton's left and right lists once, when this manager is built; beans added
     * later do not reach this instance.
     */
    private void addExternalMsgTypeHandlers() {
        ExternalMsgHandlerManager externalMsgHandlerManager = ExternalMsgHandlerManager.getInstance();
        for (ExternalMsgHandlerManager.MsgHandlerBean bean : externalMsgHandlerManager.getLeftList()) {
            addMsgTypeHandler(mLeftMsgHandlerPools, bean.msgType, bean.mCachedHandlerSize);
        }
        for (ExternalMsgHandlerManager.MsgHandlerBean bean : externalMsgHandlerManager.getRightList()) {
            addMsgTypeHandler(mRightMsgHandlerPools, bean.msgType, bean.mCachedHandlerSize);
        }
    }

    @Nullable
    @Override
    public MsgItemHandler obtain(int messageType, boolean isMeAsSender) {
        MsgItemHandler msgItemHandler;
        Pools.Pool<MsgItemHandler> pools = getHandlerPool(messageType, isMeAsSender);
        if (pools == null) {
            msgItemHandler = null;
        } else {
            // Reuses an idle handler released earlier through recycle. acquire returns null when
            // the pool is empty.
            msgItemHandler = pools.acquire(); // 从缓存中取
            if (msgItemHandler == null) {
                // The factory gets the same type and side used for the pool lookup, so the handler
                // can later be recycled into this pool.
                msgItemHandler = mMsgHandlerFactory.newMsgHandler(messageType, isMeAsSender);
            }
        }
        return msgItemHandler;
    }

    @Override
    public void recycle(int msgType, boolean isMeAsSender, @Nullable MsgItemHandler msgHandler) {
        Pools.Pool<MsgItemHandler> pools = getHandlerPool(msgType, isMeAsSender);
        if (pools != null) {
            // When the pool already holds its capacity, the handler is not stored and is left to
            // garbage collection. SimplePool throws IllegalStateException if the same instance is
            // released again while still pooled.
            pools.release(msgHandler);
        }
    }

    @Nullable
    private Pools.Pool<MsgItemHandler> getHandlerPool(int messageType, boolean isMeAsSender) {
        // A true isMeAsSender selects the right map. Callers must pass the same flag to obtain and
        // recycle, or the handler lands in the other side's pool.
        SparseArray<Pools.Pool<MsgItemHandler>> handlerPools =
                isMeAsSender ? mRightMsgHandlerPools : mLeftMsgHandlerPools;
        return handlerPools.get(messageType);
    }
}
