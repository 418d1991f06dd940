// Stand-in for the IM core SDK (not served by any registry): EventBus event after a group was renamed.
package com.cydetec.sdk.im.event;

public class GroupConvChangeTitleEvent {

    public final long convId;
    public final String newTitle;

    public GroupConvChangeTitleEvent(long convId, String newTitle) {
        this.convId = convId;
        this.newTitle = newTitle;
    }
}
