/*
 * Parcelable description of one chat image for an image browser. It holds the original URL, the
 * thumbnail URL, an optional local file path and position counters for the image within the
 * conversation's images. The protected Parcel constructor and writeToParcel must handle the same
 * fields in the same order, because a Parcel is read back strictly in sequence. CREATOR rebuilds
 * instances through that constructor.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 图片浏览数据bean
 */
@Keep
public class ChatImageBrowseBean implements Parcelable {
    public String origImgUrl;
    public String thumbImgUrl;
    public String localFilePath;

    public boolean mIsInImageSet = false;
    public int mInAllIndex = 0;      // 在所有图片中的位置, 以0开始
    public int mAlbumNum = -1;     // 当前聊天对话框总图数, 以1开始. -1表示未统计
    public int mAlbumIndex = 0;      // 当前聊天对话框总图中的位置, 以0开始
    public int mCurrentAlbumCount = 0; // 当前聊天对话框前面有的图数量, 以0开始

    public ChatImageBrowseBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means inserting
     * it at the same position in both methods.
     */
    protected ChatImageBrowseBean(Parcel in) {
        origImgUrl = in.readString();
        thumbImgUrl = in.readString();
        localFilePath = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false. Any non-zero byte reads back
        // as true.
        mIsInImageSet = in.readByte() != 0;
        mInAllIndex = in.readInt();
        mAlbumNum = in.readInt();
        mAlbumIndex = in.readInt();
        mCurrentAlbumCount = in.readInt();
    }


    public static final Creator<ChatImageBrowseBean> CREATOR = new Creator<ChatImageBrowseBean>() {
        @Override
        public ChatImageBrowseBean createFromParcel(Parcel in) {
            return new ChatImageBrowseBean(in);
        }

        @Override
        public ChatImageBrowseBean[] newArray(int size) {
            return new ChatImageBrowseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(origImgUrl);
        dest.writeString(thumbImgUrl);
        dest.writeString(localFilePath);
        // Encodes the boolean as a byte so the constructor's readByte() != 0 decodes it.
        dest.writeByte((byte) (mIsInImageSet ? 1 : 0));
        dest.writeInt(mInAllIndex);
        dest.writeInt(mAlbumNum);
        dest.writeInt(mAlbumIndex);
        dest.writeInt(mCurrentAlbumCount);
    }

    @Override
    public String toString() {
        return "ChatImageBrowseBean{" +
                "origImgUrl='" + origImgUrl + '\'' +
                ", thumbImgUrl='" + thumbImgUrl + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", mIsInImageSet=" + mIsInImageSet +
                ", mInAllIndex=" + mInAllIndex +
                ", mAlbumNum=" + mAlbumNum +
                ", mAlbumIndex=" + mAlbumIndex +
                ", mCurrentAlbumCount=" + mCurrentAlbumCount +
                '}';
    }

}
