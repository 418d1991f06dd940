// Stand-in for the IM core SDK (not served by any registry): a button in the sub-menu of an official account menu.
package com.cydetec.sdk.im.net.response;

public class AccountMenuSubButtonInfo {

    public String name;
    public String type;
    public String key;
    public String url;
}
