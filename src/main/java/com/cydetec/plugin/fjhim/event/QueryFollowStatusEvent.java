/*
 * Event that asks for the follow status of each listed ucId.
 */
package com.cydetec.plugin.fjhim.event;

import java.util.List;

public class QueryFollowStatusEvent {
    public List<String> ucIds;

    public QueryFollowStatusEvent(List<String> ucIds) {
        this.ucIds = ucIds;
    }
}
