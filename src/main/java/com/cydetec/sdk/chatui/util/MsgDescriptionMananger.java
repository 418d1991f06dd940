/*
 * Maps message types to the handlers that describe them, through one instance built when the class
 * loads. The constructor puts every built-in handler under the type it reports. register lets the
 * host overwrite a type or add one later, and of looks a type up with UNKNOWN as the fallback.
 * Both methods lock the instance, so a registration from one thread is seen by lookups on another.
 */
package com.cydetec.sdk.chatui.util;

import android.support.annotation.NonNull;
import android.util.SparseArray;

/**
 * Finds the MsgDescriptionHandler of a message type: the built-in ones, replaced by any the host
 * registers; UNKNOWN for every other type.
 */
public class MsgDescriptionMananger {

    private static final MsgDescriptionMananger INSTANCE = new MsgDescriptionMananger();

    /**
     * Keyed by message type; a later put for the same type replaces the earlier handler.
     */
    private final SparseArray<MsgDescriptionHandler> mHandlers = new SparseArray<>();

    private MsgDescriptionMananger() {
        MsgDescriptionHandler[] builtIn = {
                MsgDescriptionHandler.UNKNOWN, MsgDescriptionHandler.TEXT, MsgDescriptionHandler.EMOTICON_GIF,
                MsgDescriptionHandler.IMAGE, MsgDescriptionHandler.IMAGE_SET, MsgDescriptionHandler.PUBLIC_CARD,
                MsgDescriptionHandler.SECOND_HAND_HOUSE, MsgDescriptionHandler.SECOND_HAND_HOUSE_ONLINE_KANFANG,
                MsgDescriptionHandler.SECOND_HAND_HOUSE_RUSHI_KANFANG, MsgDescriptionHandler.NEW_HOUSE,
                MsgDescriptionHandler.URL_CARD, MsgDescriptionHandler.FILE_MSG, MsgDescriptionHandler.SCHEDULE_CARD,
                MsgDescriptionHandler.COMMUNITY_CARD, MsgDescriptionHandler.BUSINESS_FUNCTION,
                MsgDescriptionHandler.AUTO_REPLY, MsgDescriptionHandler.SECRET_CARD, MsgDescriptionHandler.GROUP_CREATE,
                MsgDescriptionHandler.GROUP_TRANSFER, MsgDescriptionHandler.GROUP_ADD_MEMBERS,
                MsgDescriptionHandler.GROUP_LEAVE, MsgDescriptionHandler.GROUP_CHANGE_TITLE,
                MsgDescriptionHandler.WITHDRAW_MSG, MsgDescriptionHandler.NEW_RICH_TEXT,
                MsgDescriptionHandler.GROUP_INVITATION_MSG, MsgDescriptionHandler.SYSTEM_NOTICE_MSG,
                MsgDescriptionHandler.ROLE_SYSTEM_NOTICE, MsgDescriptionHandler.UNIVERSAL_CARD_NOTICE,
        };
        // If two built-in handlers report the same type, the one later in the array wins.
        for (MsgDescriptionHandler handler : builtIn) {
            mHandlers.put(handler.getMsgType(), handler);
        }
    }

    public static MsgDescriptionMananger getInstance() {
        return INSTANCE;
    }

    /**
     * Makes handler the description of msgType.
     */
    public synchronized void register(int msgType, @NonNull MsgDescriptionHandler handler) {
        mHandlers.put(msgType, handler);
    }

    @NonNull
    public synchronized MsgDescriptionHandler of(int msgType) {
        // Example: a type nobody registered returns UNKNOWN, the same handler that is stored under
        // UNKNOWN's own type.
        return mHandlers.get(msgType, MsgDescriptionHandler.UNKNOWN);
    }
}
