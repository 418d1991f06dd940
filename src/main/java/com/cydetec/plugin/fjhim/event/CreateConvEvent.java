/*
 * Event that carries a conversation type and member ids for creating a conversation, and it keeps
 * the list reference as passed.
 */
package com.cydetec.plugin.fjhim.event;

import java.util.List;

public class CreateConvEvent {
    public int convType;
    public List<String> memberIds;

    public CreateConvEvent(int convType, List<String> memberIds) {
        this.convType = convType;
        this.memberIds = memberIds;
    }
}
