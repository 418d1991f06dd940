/*
 * Combines the grouped official accounts with folded groups and a pinned list, where folded and
 * pinned entries carry only a ucId.
 */
package com.cydetec.fjh.bean;

import java.io.Serializable;
import java.util.List;

public class OfficialAccountConfigVo implements Serializable{


    public OfficialAccountBean officialAccount;
    public List<FoldItem> foldList;
    public List<AccountItem> topList;

    // 除了OfficialAccountBean，折叠订阅号和置顶的ucid都属于一个数组
    public static class AccountItem implements Serializable {
        public String ucId;
    }


}
