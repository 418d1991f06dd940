// Stand-in for the IM core SDK (not served by any registry): what a group is shared by: invitation card signature and QR code.
package com.cydetec.sdk.im.net.response;

public class ConvShareResult {

    public Card card;
    public QrCode qrcode;

    public static class Card {
        public String sign;
        public long ts;
    }

    public static class QrCode {
        /** The join URL; its query parameter "s" is the signature. */
        public String url;
    }
}
