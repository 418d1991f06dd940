// Stand-in for the IM core SDK (not served by any registry): a conversation as the SDK hands it out.
package com.cydetec.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConvBean implements Parcelable {

    /** Never 0 for a stored conversation. */
    public long convId;
    /** 1 single chat, 2 group, 3 official account. */
    public int convType;
    public String name;
    public String avatarUrl;
    /** Ucid of the group owner. */
    public String admin;
    /** All members, me included; never null. */
    public List<ShortUserInfo> members = new ArrayList<>();
    /** 1 pinned, 0 not. */
    public int stickyTopStatus;
    /** 1 do-not-disturb on, 2 off. */
    public int disturbStatus;
    public int unReadCount;
    public Msg latestMsg;
    public DraftBean draftBean;

    public ConvBean() {
    }

    protected ConvBean(Parcel in) {
        convId = in.readLong();
        convType = in.readInt();
        name = in.readString();
        avatarUrl = in.readString();
        admin = in.readString();
        in.readTypedList(members, ShortUserInfo.CREATOR);
        stickyTopStatus = in.readInt();
        disturbStatus = in.readInt();
        unReadCount = in.readInt();
        latestMsg = in.readParcelable(Msg.class.getClassLoader());
        if (in.readByte() != 0) {
            draftBean = new DraftBean();
            draftBean.setConvId(in.readLong());
            draftBean.setContent(in.readString());
            draftBean.setMsgType(in.readInt());
            draftBean.setTime(in.readLong());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(convId);
        dest.writeInt(convType);
        dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeString(admin);
        dest.writeTypedList(members);
        dest.writeInt(stickyTopStatus);
        dest.writeInt(disturbStatus);
        dest.writeInt(unReadCount);
        dest.writeParcelable(latestMsg, flags);
        dest.writeByte((byte) (draftBean == null ? 0 : 1));
        if (draftBean != null) {
            dest.writeLong(draftBean.getConvId());
            dest.writeString(draftBean.getContent());
            dest.writeInt(draftBean.getMsgType());
            dest.writeLong(draftBean.getTime());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ConvBean{convId=" + convId + ", convType=" + convType + ", name=" + name
                + ", members=" + (members == null ? 0 : members.size()) + ", unReadCount=" + unReadCount
                + ", stickyTopStatus=" + stickyTopStatus + ", disturbStatus=" + disturbStatus + "}";
    }

    public static final Creator<ConvBean> CREATOR = new Creator<ConvBean>() {
        @Override
        public ConvBean createFromParcel(Parcel in) {
            return new ConvBean(in);
        }

        @Override
        public ConvBean[] newArray(int size) {
            return new ConvBean[size];
        }
    };
}
