// Stand-in for the IM core SDK (not served by any registry): EventBus event after a follow change.
package com.cydetec.sdk.im.event;

public class FollowSettingEvent {
}
