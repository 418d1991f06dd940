// Stand-in for the IM core SDK (not served by any registry): why the login became invalid.
package com.cydetec.sdk.im.bean;

public class LoginInvalidInfo {
}
