// Stand-in for the IM core SDK (not served by any registry): EventBus event after a group got a new owner.
package com.cydetec.sdk.im.event;

public class GroupConvTransferEvent {

    public final long convId;
    /** Ucid of the new owner. */
    public final String newAdminId;

    public GroupConvTransferEvent(long convId, String newAdminId) {
        this.convId = convId;
        this.newAdminId = newAdminId;
    }
}
