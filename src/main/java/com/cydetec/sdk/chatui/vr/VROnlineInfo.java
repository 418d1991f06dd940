/*
 * Plain data holder: two public string fields and no methods, so either may be null until set.
 */
package com.cydetec.sdk.chatui.vr;

/**
 * Answer of the VR lookup (VRApi.queryVRLiveStatus): the page of the live VR viewing and the text
 * of the top bar. Either one empty means no VR bar.
 */
public class VROnlineInfo {
    public String vr_url;
    public String desc;
}
