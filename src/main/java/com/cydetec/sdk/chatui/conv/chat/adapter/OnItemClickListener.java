package com.cydetec.sdk.chatui.conv.chat.adapter;

/**
 * The project's item click listener (onItemClick(position, item, itemView)) under the name the
 * chat screens import.
 */
public interface OnItemClickListener<T> extends com.cydetec.fjh.itf.OnItemClickListener<T> {
}
