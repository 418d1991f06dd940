// Stand-in for the IM core SDK (not served by any registry): a top-level button of an official account menu.
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class AccountMenuButtonInfo {

    public String name;
    /** "view" opens url; other types report key to the account. */
    public String type;
    public String key;
    public String url;
    public List<AccountMenuSubButtonInfo> sub_button;
}
