// Stand-in for the IM core SDK (not served by any registry): an official account with my settings for it.
package com.cydetec.sdk.im.net.response;

public class AccountDetailInfo {

    public String accountId;
    public String name;
    public String avatar;
    public String description;
    public String org_name;
    public boolean is_stickytop;
    public boolean collapsible;
    public boolean is_collapsed;
}
