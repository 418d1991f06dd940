// Stand-in for the IM core SDK (not served by any registry): EventBus event after a do-not-disturb change.
package com.cydetec.sdk.im.event;

public class DisturbSettingEvent {

    public final long convId;
    /** The operation of IM.setDisturb: 1 on, 2 off. */
    public final int disturbSettingType;

    public DisturbSettingEvent(long convId, int disturbSettingType) {
        this.convId = convId;
        this.disturbSettingType = disturbSettingType;
    }
}
