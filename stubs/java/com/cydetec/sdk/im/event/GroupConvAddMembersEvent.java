// Stand-in for the IM core SDK (not served by any registry): EventBus event after members joined a group.
package com.cydetec.sdk.im.event;

import java.util.List;

public class GroupConvAddMembersEvent {

    public final long convId;
    /** Ucids of the members added. */
    public final List<String> addMembers;

    public GroupConvAddMembersEvent(long convId, List<String> addMembers) {
        this.convId = convId;
        this.addMembers = addMembers;
    }
}
