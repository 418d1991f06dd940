// Stand-in for the IM core SDK (not served by any registry): an IM server response carrying data.
package com.cydetec.sdk.im.net.response;

public class BaseResponse<T> extends BaseResponseInfo {

    public T data;
}
