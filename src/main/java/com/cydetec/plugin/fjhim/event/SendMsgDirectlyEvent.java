/*
 * Event that sends a message to one ucid with a string key-value data map plus a forward flag.
 * Note that the constructor takes data before forward.
 */
package com.cydetec.plugin.fjhim.event;

import java.util.Map;

public class SendMsgDirectlyEvent {
    public String ucid;
    public boolean forward;
    public Map<String, String> data;

    public SendMsgDirectlyEvent(String ucid, Map<String, String> data, boolean forward) {
        this.ucid = ucid;
        this.data = data;
        this.forward = forward;
    }
}
