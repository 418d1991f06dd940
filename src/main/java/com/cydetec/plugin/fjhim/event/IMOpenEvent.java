/*
 * Event that opens IM for a ucid, with a server environment code and a custom link URI stored
 * unchanged.
 */
package com.cydetec.plugin.fjhim.event;

/**
 * 打开IM
 * <p>
 */

public class IMOpenEvent {
    public String ucid;

    public int serverEnv;

    public String linkCustomUri;

    public IMOpenEvent(String ucid, int serverEnv, String linkCustomUri) {
        this.ucid = ucid;
        this.serverEnv = serverEnv;
        this.linkCustomUri = linkCustomUri;
    }
}
