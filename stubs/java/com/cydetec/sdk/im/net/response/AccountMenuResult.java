// Stand-in for the IM core SDK (not served by any registry): the input-bar menu of an official account chat.
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class AccountMenuResult {

    /** Whether the user may also type messages. */
    public boolean chatSwitch;
    public Menu menu;

    public static class Menu {
        public List<AccountMenuButtonInfo> button;
    }
}
