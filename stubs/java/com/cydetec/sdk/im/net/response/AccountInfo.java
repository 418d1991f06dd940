// Stand-in for the IM core SDK (not served by any registry): an official account of the server configuration.
package com.cydetec.sdk.im.net.response;

public class AccountInfo {

    /** The account's ucid. */
    public String accountId;
}
