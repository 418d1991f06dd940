// Stand-in for the IM core SDK (not served by any registry): the error handed to CallBackListener.onError.
package com.cydetec.sdk.im.exception;

public class IMException extends Exception {

    public IMException(String message) {
        super(message);
    }

    public IMException(Throwable cause) {
        super(cause);
    }
}
