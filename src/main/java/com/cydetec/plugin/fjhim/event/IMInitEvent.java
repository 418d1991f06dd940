/*
 * Event that carries the app id, app key, user agent and debug-environment flag used to initialise
 * IM. The constructor copies each argument into its matching public field.
 */
package com.cydetec.plugin.fjhim.event;

/**
 * 初始化IM
 * <p>
 */

public class IMInitEvent {
    public String appId;
    public String appKey;
    public String userAgent;
    public boolean isDebugEnv;

    public IMInitEvent(String appId,
                       String appKey,
                       String userAgent,
                       boolean isDebugEnv) {
        this.appId = appId;
        this.appKey = appKey;
        this.userAgent = userAgent;
        this.isDebugEnv = isDebugEnv;
    }
}
