// Stand-in for the IM core SDK (not served by any registry): told when the login signature is no longer valid.
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.LoginInvalidInfo;

public interface LoginSignatureListener {

    void loginInvalid(LoginInvalidInfo info);
}
