// Stand-in for the IM core SDK (not served by any registry): my pin and do-not-disturb settings of a conversation.
package com.cydetec.sdk.im.net.response;

public class ConvConfigInfo {

    public boolean is_stickytop;
    public boolean is_nodisturb;
}
