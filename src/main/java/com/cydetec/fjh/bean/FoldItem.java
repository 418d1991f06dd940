/*
 * Describes one folded group: display name, avatar, key, and its AccountItem entries.
 */
package com.cydetec.fjh.bean;

import java.io.Serializable;
import java.util.List;

public class FoldItem implements Serializable{

    public String name;
    public String avatar;
    public String key;
    public List<OfficialAccountConfigVo.AccountItem> list;

}
