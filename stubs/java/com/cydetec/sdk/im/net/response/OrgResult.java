// Stand-in for the IM core SDK (not served by any registry): the users of an organisation.
package com.cydetec.sdk.im.net.response;

import java.util.List;

public class OrgResult {

    public UserPage user;

    public static class UserPage {
        public List<ShortUserInfo> list;
    }
}
