/*
 * The Parcel form writes the path, then the pick flag as one byte, and the Parcel constructor
 * reads them back in that order. equals and hashCode use only the path, so changing the flag never
 * moves an item within a hash set or map.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An image on the device offered by the gallery, with its pick state. Two items are equal when
 * they name the same file, whatever their pick state, so an item that came back from the preview
 * screen matches the one shown in the grid.
 */
public class ImageItem implements Parcelable {

    private final String mImagePath;
    /**
     * Not part of equality or the hash, so toggling it on an item already stored in a HashSet
     * leaves its bucket unchanged.
     */
    private boolean mSelected;

    public ImageItem(String imagePath) {
        mImagePath = imagePath;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. It is protected so
     * subclasses can reuse it.
     */
    protected ImageItem(Parcel in) {
        mImagePath = in.readString();
        mSelected = in.readByte() != 0;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null paths as equal. instanceof lets a subclass such as
        // ImageEntity equal a plain item with the same path.
        return o instanceof ImageItem && TextUtils.equals(mImagePath, ((ImageItem) o).mImagePath);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which keeps the hash consistent with equals treating two null
        // paths as equal.
        return mImagePath == null ? 0 : mImagePath.hashCode();
    }

    @Override
    public String toString() {
        return "ImageItem{" + mImagePath + (mSelected ? ", selected}" : "}");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The byte written is 1 for selected and 0 otherwise. On reading, any non-zero byte means
        // selected.
        dest.writeString(mImagePath);
        dest.writeByte((byte) (mSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a plain ImageItem, so subclasses that declare no creator of their own come
     * back from a Parcel as ImageItem.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
