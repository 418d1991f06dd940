// Stand-in for the IM core SDK (not served by any registry): the messages of one conversation that match a search.
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

public class MsgRecordSearchBean {

    public long convId;
    public String convTitle;
    public String convAvatar;
    public List<Msg> msgs;
    public List<ShortUserInfo> convMembers;
}
