/*
 * Adds nothing to GalleryCategoryAdapter; it only passes the context to it, so every folder
 * behaviour is inherited.
 */
package com.cydetec.common.ui.gallery.adapter;

import android.content.Context;

import com.cydetec.sdk.chatui.conv.chat.adapter.GalleryCategoryAdapter;

/**
 * Folder list of the album dialog. It is the chat gallery's folder adapter.
 */
public class AlbumFolderAdapter extends GalleryCategoryAdapter {

    public AlbumFolderAdapter(Context context) {
        super(context);
    }
}
