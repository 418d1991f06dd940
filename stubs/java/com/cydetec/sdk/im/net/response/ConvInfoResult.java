// Stand-in for the IM core SDK (not served by any registry): the conversation joined through a QR code or invitation card.
package com.cydetec.sdk.im.net.response;

public class ConvInfoResult {

    public ConvInfo conv_info;

    public static class ConvInfo {
        public long conv_id;
    }
}
