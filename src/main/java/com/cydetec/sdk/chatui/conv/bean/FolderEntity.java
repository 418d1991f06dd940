/*
 * Groups picked images under one folder for an image picker. It holds the folder name (by default
 * "全部图片"), the folder path, a thumbnail path, a lazily created image list and a checked flag. Two
 * folders are equal when their name and path match, ignoring case.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片文件夹
 */

public class FolderEntity implements Cloneable {
    private String folderName = "全部图片";
    private String folderPath = "";
    private String thumbPath = "";
    private List<ImageItem> imageEntities;
    private boolean isChecked = false;

    public FolderEntity() {

    }

    /**
     * Returns a shallow copy made by Object.clone, so the copy shares the same imageEntities list
     * as the original. Adding an image to one copy therefore shows up in the other. If cloning
     * throws, it falls back to a fresh default folder rather than propagating the error.
     */
    public FolderEntity newInstance() {
        FolderEntity instance;
        try {
            instance = (FolderEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            instance = new FolderEntity();
        }
        return instance;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Reports 0 while no image has been added yet, because the list is only created on the first
     * addImage.
     */
    public int getImageCount() {
        return imageEntities != null ? imageEntities.size() : 0;
    }

    public List<ImageItem> getImageEntities() {
        return imageEntities;
    }

    public void setImageEntities(List<ImageItem> imageEntities) {
        this.imageEntities = imageEntities;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * 添加图片Entity.
     *
     * @param imageEntity ImageEntity
     */
    public void addImage(ImageItem imageEntity) {
        // Creates the list on first use, so a folder that never receives an image keeps a null
        // list.
        if (imageEntities == null) {
            imageEntities = new ArrayList<>();
        }
        imageEntities.add(imageEntity);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FolderEntity that = (FolderEntity) o;
        // Compares only name and path, case-insensitively. Thumbnail, images and checked state do
        // not affect equality.
        return folderName.equalsIgnoreCase(that.getFolderName()) && folderPath.equalsIgnoreCase(that.getFolderPath());
    }

    @Override
    public String toString() {
        return "FolderEntity{" +
                "folderName='" + folderName + '\'' +
                ", folderPath='" + folderPath + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", imageEntities=" + imageEntities +
                ", isChecked=" + isChecked +
                '}';
    }
}
