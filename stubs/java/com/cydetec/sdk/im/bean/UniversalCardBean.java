// Stand-in for the IM core SDK (not served by any registry): the server-side configuration of a universal card (message type 330).
package com.cydetec.sdk.im.bean;

import com.google.gson.JsonObject;

public class UniversalCardBean {

    /** The card layout. */
    public int cardID;
    /** -1 refresh on every show, &gt; 0 time to live in ms. */
    public long expiresTime;
    public boolean forwardable;
    public boolean withdraw;
    public String nativeScheme;
    public String webScheme;
    public JsonObject uiModel;
}
