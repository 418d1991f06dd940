/*
 * Immutable carrier of the tapped card's bean, published so a listener can act on the card.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;

/**
 * A group invitation card was tapped; the presenter opens the group or offers to join it.
 */
public class GroupInvitationClickEvent {
    public final GroupInvitationCardMsgBean bean;

    public GroupInvitationClickEvent(GroupInvitationCardMsgBean bean) {
        this.bean = bean;
    }
}
