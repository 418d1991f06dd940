// Stand-in for the IM core SDK (not served by any registry): a user as conversations, contacts and search show him.
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortUserInfo implements Parcelable {

    public String ucid;
    public String name;
    public String avatar;
    /** The name I gave him; shown instead of name when set. */
    public String remark;
    public String namePinyin;
    public String org;
    public String mobile;
    public String compPhone;
    /** 1 and 4 agent or assistant, 2 and 3 client or owner; official accounts are 3. */
    public int type;

    public ShortUserInfo() {
    }

    protected ShortUserInfo(Parcel in) {
        ucid = in.readString();
        name = in.readString();
        avatar = in.readString();
        remark = in.readString();
        namePinyin = in.readString();
        org = in.readString();
        mobile = in.readString();
        compPhone = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ucid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(remark);
        dest.writeString(namePinyin);
        dest.writeString(org);
        dest.writeString(mobile);
        dest.writeString(compPhone);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ShortUserInfo{" + ucid + ", " + name + ", type " + type + "}";
    }

    public static final Creator<ShortUserInfo> CREATOR = new Creator<ShortUserInfo>() {
        @Override
        public ShortUserInfo createFromParcel(Parcel in) {
            return new ShortUserInfo(in);
        }

        @Override
        public ShortUserInfo[] newArray(int size) {
            return new ShortUserInfo[size];
        }
    };
}
