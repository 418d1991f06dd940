/*
 * Result event that holds either a follow-status map or an IMException. Each constructor fills one
 * field and leaves the other null, so checking e tells failure from success.
 */
package com.cydetec.plugin.fjhim.event;

import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

public class FollowStatusEvent {
    public Map<String, Boolean> followStatus;
    public IMException e;

    public FollowStatusEvent(Map<String, Boolean> followStatus) {
        this.followStatus = followStatus;
    }

    public FollowStatusEvent(IMException e) {
        this.e = e;
    }
}
