/*
 * Event that lists the user ids whose conversation user info should be updated.
 */
package com.cydetec.plugin.fjhim.event;

import java.util.List;

public class UpdateConvUserInfoEvent {
    public List<String> userIdList;

    public UpdateConvUserInfoEvent(List<String> userIdList) {
        this.userIdList = userIdList;
    }
}
