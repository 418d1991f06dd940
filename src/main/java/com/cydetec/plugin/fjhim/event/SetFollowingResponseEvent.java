/*
 * Outcome of a set-following request, holding either the BaseResponseInfo or an IMException. Each
 * constructor fills only its own field and leaves the other null.
 */
package com.cydetec.plugin.fjhim.event;

import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

public class SetFollowingResponseEvent {
    public BaseResponseInfo response;
    public IMException e;

    public SetFollowingResponseEvent(BaseResponseInfo response) {
        this.response = response;
    }

    public SetFollowingResponseEvent(IMException e) {
        this.e = e;
    }
}
