/*
 * Event that asks to set the following state for one ucId using an integer followType.
 */
package com.cydetec.plugin.fjhim.event;

public class SetFollowingEvent {
    public String ucId;
    public int followType;

    public SetFollowingEvent(String ucId, int followType) {
        this.ucId = ucId;
        this.followType = followType;
    }
}
