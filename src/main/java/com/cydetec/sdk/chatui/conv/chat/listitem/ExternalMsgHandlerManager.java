/*
 * Process-wide registry of host-supplied message handlers, kept separately for received (left) and
 * sent (right) rows. registerHandler stores one registration per type under each chosen side and
 * also registers the type's description handler. MsgHandlerFactory asks newMsgHandler first for
 * every row and falls back to built-in handlers when it returns null. All access is synchronized
 * on the singleton, and the list getters return copies, so callers iterate a snapshot that later
 * registrations do not change.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.sdk.chatui.util.MsgDescriptionHandler;
import com.cydetec.sdk.chatui.util.MsgDescriptionMananger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The message handlers the host registered, per side. A type registered again replaces the earlier
 * registration; chat lists made afterwards use it.
 */
public class ExternalMsgHandlerManager {

    /**
     * One registration: the type, the factory of its rows, and how many rows to keep for reuse.
     */
    public static class MsgHandlerBean {
        public final int msgType;
        public final int mCachedHandlerSize;
        final IExternalMsgHandler mHandler;

        MsgHandlerBean(int msgType, int cachedHandlerSize, @NonNull IExternalMsgHandler handler) {
            this.msgType = msgType;
            this.mCachedHandlerSize = cachedHandlerSize;
            this.mHandler = handler;
        }
    }

    private static final ExternalMsgHandlerManager INSTANCE = new ExternalMsgHandlerManager();

    /**
     * Keyed by message type; a LinkedHashMap keeps each type at its first insertion position, and
     * registering the type again replaces the value without moving it.
     */
    private final Map<Integer, MsgHandlerBean> mLeftHandlers = new LinkedHashMap<>();
    private final Map<Integer, MsgHandlerBean> mRightHandlers = new LinkedHashMap<>();

    private ExternalMsgHandlerManager() {
    }

    public static ExternalMsgHandlerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerHandler(int msgType, boolean showOnLeft, boolean showOnRight,
                                             @NonNull IExternalMsgHandler handler, int cachedHandlerSize) {
        // The same bean goes into both maps when both side flags are set.
        MsgHandlerBean bean = new MsgHandlerBean(msgType, cachedHandlerSize, handler);
        if (showOnLeft) {
            mLeftHandlers.put(msgType, bean);
        }
        if (showOnRight) {
            mRightHandlers.put(msgType, bean);
        }
        // Asked once, at registration; the description is registered even when neither side flag
        // is set, so a type can change its list description without supplying rows.
        MsgDescriptionHandler descriptionHandler = handler.newMsgDescriptionHandler();
        if (descriptionHandler != null) {
            MsgDescriptionMananger.getInstance().register(msgType, descriptionHandler);
        }
    }

    public synchronized Iterable<MsgHandlerBean> getLeftList() {
        return new ArrayList<>(mLeftHandlers.values());
    }

    public synchronized Iterable<MsgHandlerBean> getRightList() {
        return new ArrayList<>(mRightHandlers.values());
    }

    /**
     * @return a new row handler for the type and side, or null when none is registered there
     */
    @Nullable
    synchronized MsgItemHandler newMsgHandler(int msgType, boolean isMeAsSender, @NonNull MsgHandlerParam param) {
        // Sent messages (isMeAsSender) look only in the right map and received ones only in the
        // left, so a type registered for one side falls back to built-in handlers on the other.
        MsgHandlerBean bean = (isMeAsSender ? mRightHandlers : mLeftHandlers).get(msgType);
        if (bean == null) {
            return null;
        }
        // Each call makes a fresh handler through the registered factory.
        return isMeAsSender ? bean.mHandler.newRightMsgItemHandler(param) : bean.mHandler.newLeftMsgItemHandler(param);
    }
}
