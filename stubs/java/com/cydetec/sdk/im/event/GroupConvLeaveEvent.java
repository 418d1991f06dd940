// Stand-in for the IM core SDK (not served by any registry): EventBus event after members left a group.
package com.cydetec.sdk.im.event;

import java.util.List;

public class GroupConvLeaveEvent {

    public final long convId;
    /** Ucids of the members who left or were removed. */
    public final List<String> delMembers;

    public GroupConvLeaveEvent(long convId, List<String> delMembers) {
        this.convId = convId;
        this.delMembers = delMembers;
    }
}
