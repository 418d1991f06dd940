// Stand-in for the IM core SDK (not served by any registry): the text a group's QR code holds,
// GROUP_QRCODE_URL + "?s=<sign>", whose "s" parameter IM.joinGroupConvByQrcode takes.
package com.cydetec.sdk.im.util;

import android.net.Uri;
import android.text.TextUtils;

public final class IMSchemaUtil {

    public static final String GROUP_QRCODE_URL = "cydetec://ljim/groupconv/join";

    private IMSchemaUtil() {
    }

    public static String buildGroupConvQrcodeUrl(String sign) {
        return GROUP_QRCODE_URL + "?s=" + Uri.encode(sign);
    }

    public static boolean isGroupConvQrcodeUrl(String url) {
        return url != null && url.startsWith(GROUP_QRCODE_URL + "?")
                && !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("s"));
    }
}
