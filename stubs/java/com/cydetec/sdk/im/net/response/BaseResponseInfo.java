// Stand-in for the IM core SDK (not served by any registry): the errno/error head of every IM server response.
package com.cydetec.sdk.im.net.response;

public class BaseResponseInfo {

    /** 0 means success. */
    public int errno;
    /** Message for the user; callers show it even on success. */
    public String error;
}
