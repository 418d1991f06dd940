// Stand-in for the IM core SDK (not served by any registry): a folder that groups folded official accounts.
package com.cydetec.sdk.im.net.response;

public class AccountCollapseInfo {

    public String key;
    public String name;

    /** Folders are grouping keys: two with the same key are the same folder. */
    @Override
    public boolean equals(Object o) {
        return o instanceof AccountCollapseInfo && (key == null ? ((AccountCollapseInfo) o).key == null
                : key.equals(((AccountCollapseInfo) o).key));
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
