// Stand-in for the IM core SDK (not served by any registry): the login and environment parameters of IM.initIM.
package com.cydetec.sdk.im.param;

public class IMParam {

    public final String ucid;
    public final boolean isDebugEnv;
    public final int env;
    public final String token;
    public final String appId;
    public final String appKey;
    public final String userAgent;
    public final String uuid;

    public IMParam(String ucid, boolean isDebugEnv, int env, String token, String appId, String appKey,
                   String userAgent, String uuid) {
        this.ucid = ucid;
        this.isDebugEnv = isDebugEnv;
        this.env = env;
        this.token = token;
        this.appId = appId;
        this.appKey = appKey;
        this.userAgent = userAgent;
        this.uuid = uuid;
    }
}
