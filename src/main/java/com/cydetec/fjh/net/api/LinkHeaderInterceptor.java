/*
 * Builds the header map for outgoing requests: a user agent from the injected LinkConfig, a fixed
 * app id, an IM version of 1 and the saved access token.
 */
package com.cydetec.fjh.net.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.fjh.config.LinkConfig;
import com.cydetec.fjh.util.SPManager;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;

import java.util.HashMap;

public class LinkHeaderInterceptor extends HeaderInterceptor {
    private final LinkConfig mLinkConfig;
    private Context mContext;

    public LinkHeaderInterceptor(@NonNull Context context, @NonNull LinkConfig linkConfig) {
        mContext = context;
        mLinkConfig = linkConfig;
    }

    public HashMap<String, String> headers() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", mLinkConfig.userAgent);
        headers.put("Cydetec-App-Id", "YOUR_APP_ID");
        headers.put("im-version", "1");
        // The token is read from SPManager on every call and its header is left out when the token
        // is blank, so requests made before it is saved carry no token header.
        String token = SPManager.getInstance().getToken();
        if (!StringUtil.isBlanks(token)) {
            headers.put("Cydetec-access-token", token);
        }
        return headers;
    }
}
