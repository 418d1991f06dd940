// Stand-in for the IM core SDK (not served by any registry): a message row (table "msg" of
// DBManager). localMsgId is this device's row id, msgId the id the (in-process) server gives it.
package com.cydetec.sdk.im.db.table;

import android.os.Parcel;
import android.os.Parcelable;

public class Msg implements Parcelable {

    private long localMsgId;
    private long msgId;
    private long convId;
    private String msgFrom;
    private int msgType;
    private String msgContent;
    private long sendTime;
    private int status;
    private String filePath;

    public Msg() {
    }

    protected Msg(Parcel in) {
        localMsgId = in.readLong();
        msgId = in.readLong();
        convId = in.readLong();
        msgFrom = in.readString();
        msgType = in.readInt();
        msgContent = in.readString();
        sendTime = in.readLong();
        status = in.readInt();
        filePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(localMsgId);
        dest.writeLong(msgId);
        dest.writeLong(convId);
        dest.writeString(msgFrom);
        dest.writeInt(msgType);
        dest.writeString(msgContent);
        dest.writeLong(sendTime);
        dest.writeInt(status);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Msg> CREATOR = new Creator<Msg>() {
        @Override
        public Msg createFromParcel(Parcel in) {
            return new Msg(in);
        }

        @Override
        public Msg[] newArray(int size) {
            return new Msg[size];
        }
    };

    public long getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "Msg{localMsgId=" + localMsgId + ", msgId=" + msgId + ", convId=" + convId
                + ", msgFrom=" + msgFrom + ", msgType=" + msgType + ", sendTime=" + sendTime
                + ", status=" + status + ", msgContent=" + msgContent + "}";
    }
}
