/*
 * Adds no state of its own. Path, pick state, parceling and equality are ImageItem's, so an entity
 * and an item with the same path are equal.
 */
package com.cydetec.common.ui.gallery.entity;

import com.cydetec.sdk.chatui.conv.bean.ImageItem;

/**
 * A device image read from the media store. It is the chat gallery's ImageItem, so the folders
 * built from the gallery cursor hold these entities directly.
 */
public class ImageEntity extends ImageItem {

    public ImageEntity(String imagePath) {
        super(imagePath);
    }
}
