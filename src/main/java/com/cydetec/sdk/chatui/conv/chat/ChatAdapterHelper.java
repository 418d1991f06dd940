/*
 * Builds the flat list of images that a chat image browser pages through. It walks the messages
 * once, noting where the clicked message's images start, then stamps each bean with its position
 * and the total so the browser needs no further look-up.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import com.cydetec.sdk.im.util.MsgUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ChatAdapterHelper {

    private ChatAdapterHelper() {
    }

    /**
     * Every image of the listed messages in list order (image messages, and each picture of an
     * image set), with the index of the clicked message's first image. If the clicked message is
     * not among them, the list is empty.
     */
    @NonNull
    static Pair<List<ChatImageBrowseBean>, Integer> getAllChatImages(@NonNull Context context,
                                                                   @NonNull List<Msg> msgs,
                                                                   @NonNull Msg clickedMsg,
                                                                   String myUserId) {
        List<ChatImageBrowseBean> images = new ArrayList<>();
        int clickedIndex = -1;
        for (Msg msg : msgs) {
            int firstIndex = images.size();
            // Messages of this type are read as one image body. Such a message counts if it has a
            // remote original or a local file path, so a message with only a local file and no
            // parsed body still counts.
            if (msg.getMsgType() == -2) {
                UserSendImageBean imageBean = MsgContentUtils.getImageBean(msg);
                ChatImageBrowseBean bean = new ChatImageBrowseBean();
                bean.origImgUrl = imageBean == null ? null : imageBean.original;
                bean.localFilePath = msg.getFilePath();
                // A bean with neither source is dropped. images.size then stays at firstIndex, so
                // such a message can never become the clicked one.
                if (!TextUtils.isEmpty(bean.origImgUrl) || !TextUtils.isEmpty(bean.localFilePath)) {
                    images.add(bean);
                }
            } else if (msg.getMsgType() == 211) {
                ImageSetMsgBean imageSetBean = MsgContentUtils.getImageSetBean(msg);
                if (imageSetBean != null && imageSetBean.images != null) {
                    for (String url : imageSetBean.images) {
                        ChatImageBrowseBean bean = new ChatImageBrowseBean();
                        bean.origImgUrl = url;
                        bean.mIsInImageSet = true;
                        images.add(bean);
                    }
                }
            }
            // Only the first matching message counts, and only if it added at least one image. For
            // example, with A holding 1 image, B a set of 3 and B clicked, firstIndex is 1, so
            // clickedIndex becomes 1.
            if (clickedIndex < 0 && images.size() > firstIndex && MsgUtils.isSameMessage(myUserId, msg, clickedMsg)) {
                clickedIndex = firstIndex;
            }
        }
        // An empty list with index 0 lets callers test for emptiness instead of a sentinel index.
        // The stamping below is skipped in this case.
        if (clickedIndex < 0) {
            return Pair.create(Collections.<ChatImageBrowseBean>emptyList(), 0);
        }
        // Stamped only after the walk, because the total is unknown until every message has been
        // read. With 4 images, the indices run from 0 to 3 and mAlbumNum is 4 on each bean.
        for (int i = 0; i < images.size(); i++) {
            images.get(i).mInAllIndex = i;
            images.get(i).mAlbumNum = images.size();
        }
        return Pair.create(images, clickedIndex);
    }
}
