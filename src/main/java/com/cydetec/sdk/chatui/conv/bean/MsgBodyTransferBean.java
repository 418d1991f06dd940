/*
 * Carries a batch of typed message bodies, such as business cards, in one Parcelable so they can
 * be passed across in a single go. Callers add entries with addMsg.
 * parseToMsgTypeListAndMsgContentList then flattens every body into two parallel lists, where
 * index i of the type list gives the type of index i of the content list. Each MsgBody parcels its
 * type followed by its string list, and the outer bean parcels the list of bodies.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.cydetec.common.utils.collect.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 解释：用于一次性批量业务卡片透传时使用
 */
@Keep
public class MsgBodyTransferBean implements Parcelable {

    public List<MsgBody> msgBodyList = new ArrayList<>();

    public MsgBodyTransferBean() {
    }

    /**
     * Always adds one body wrapping the single string, even if that string is empty. Empty strings
     * are only dropped later, when the lists are flattened.
     */
    public void addMsg(int msgType, @NonNull String msgContent) {
        msgBodyList.add(new MsgBody(msgType, msgContent));
    }

    public void addMsg(int msgType, @NonNull List<String> msgContentList) {
        // An empty or missing list adds nothing, so no body is ever created without content.
        if (CollectionUtil.isNotEmpty(msgContentList)) {
            msgBodyList.add(new MsgBody(msgType, msgContentList));
        }
    }

    /**
     * Gives each non-empty content string its own entry, repeating its body's type. For example,
     * addMsg(5, ["a", "", "b"]) followed by addMsg(7, "c") yields types [5, 5, 7] and contents [a,
     * b, c]. The empty string is skipped together with its type, so the two lists stay the same
     * length.
     */
    public Pair<List<Integer>, List<String>> parseToMsgTypeListAndMsgContentList() {
        List<Integer> msgTypeList = new ArrayList<>();
        List<String> msgContentList = new ArrayList<>();
        for (MsgBody msgBody : msgBodyList) {
            for (String msgContent : msgBody.msgContentList) {
                if (!TextUtils.isEmpty(msgContent)) {
                    msgTypeList.add(msgBody.msgType);
                    msgContentList.add(msgContent);
                }
            }
        }
        return Pair.create(msgTypeList, msgContentList);
    }

    @Override
    public String toString() {
        return "MsgBodyTransferBean{" +
                ", msgBodyList='" + msgBodyList + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Paired with createTypedArrayList(MsgBody.CREATOR) in the Parcel constructor, which
        // rebuilds the list as an ArrayList.
        dest.writeTypedList(this.msgBodyList);
    }

    protected MsgBodyTransferBean(Parcel in) {
        this.msgBodyList = in.createTypedArrayList(MsgBody.CREATOR);
    }

    public static final Parcelable.Creator<MsgBodyTransferBean> CREATOR = new Parcelable.Creator<MsgBodyTransferBean>() {
        @Override
        public MsgBodyTransferBean createFromParcel(Parcel source) {
            return new MsgBodyTransferBean(source);
        }

        @Override
        public MsgBodyTransferBean[] newArray(int size) {
            return new MsgBodyTransferBean[size];
        }
    };

    @Keep
    public static class MsgBody implements Parcelable {
        public final int msgType;
        //消息主体内容
        public final List<String> msgContentList;

        public MsgBody(int msgType, @NonNull String msgContent) {
            this.msgType = msgType;
            // Collections.singletonList is immutable, so the content list of a body built from a
            // single string cannot be added to or changed afterwards.
            this.msgContentList = Collections.singletonList(msgContent);
        }

        public MsgBody(int msgType, @NonNull List<String> msgContentList) {
            this.msgType = msgType;
            this.msgContentList = msgContentList;
        }

        @Override
        public String toString() {
            return "MsgBody{" +
                    "msgType=" + msgType +
                    ", msgContentList=" + "'" + msgContentList + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.msgType);
            // Written after the type to match the read order in MsgBody(Parcel). On reading back,
            // the content list becomes a modifiable ArrayList.
            dest.writeStringList(this.msgContentList);
        }

        protected MsgBody(Parcel in) {
            this.msgType = in.readInt();
            this.msgContentList = in.createStringArrayList();
        }

        public static final Parcelable.Creator<MsgBody> CREATOR = new Parcelable.Creator<MsgBody>() {
            @Override
            public MsgBody createFromParcel(Parcel source) {
                return new MsgBody(source);
            }

            @Override
            public MsgBody[] newArray(int size) {
                return new MsgBody[size];
            }
        };
    }
}
