/*
 * Describes one draft change of a conversation: the action code and, when the draft was written,
 * the new draft, both fixed at construction.
 */
package com.cydetec.sdk.chatui.conv.event;

import com.cydetec.sdk.im.bean.DraftBean;

/**
 * A conversation's draft changed. action is 2 when the draft was deleted (draftBean is null then)
 * and 3 when it was written.
 */
public class DraftUpdateEvent {
    public final int action;
    public final DraftBean draftBean;

    public DraftUpdateEvent(int action, DraftBean draftBean) {
        this.action = action;
        this.draftBean = draftBean;
    }
}
