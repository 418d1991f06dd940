/*
 * Draws sticker messages for both sides with one detail layout; Left and Right differ only in
 * their base class and view holder parent. Each binds the common bubble parts in super.bindView
 * and then calls bindSticker. bindSticker picks a local GIF path from the emoticon store by the
 * message's emoticon id, falls back to the URL in the message, and loads the result into the image
 * at the size its layout parameters give.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManager;
import com.cydetec.sdk.chatui.net.ChatImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * The sticker message (type 109), sent or received: the sticker's GIF that the emoticon store
 * holds for its id, else the URL the message names.
 */
final class GifEmoticonMsgHandler {

    private GifEmoticonMsgHandler() {
    }

    static final class Left extends BaseLeftMsgHandler<Left.ViewHolder> {

        Left(@NonNull MsgHandlerParam param) {
            super(param, R.layout.chatui_chat_item_detail_gif_emoticon);
        }

        @Override
        protected ViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
            return new ViewHolder(mainView, detailView);
        }

        @Override
        protected void bindView() {
            super.bindView();
            // mViewHolder is already set here, because getView calls takeViewHolder before
            // bindView.
            bindSticker(mContext, mViewHolder.mGifImageView, mMsg);
        }

        static final class ViewHolder extends BaseLeftViewHolder {
            final ImageView mGifImageView;

            ViewHolder(View mainView, View detailView) {
                super(mainView, detailView);
                mGifImageView = ViewHelper.findView(detailView, R.id.chat_item_detail_gif_iv);
            }
        }
    }

    static final class Right extends BaseRightMsgHandler<Right.ViewHolder> {

        Right(@NonNull MsgHandlerParam param) {
            super(param, R.layout.chatui_chat_item_detail_gif_emoticon);
        }

        @Override
        protected ViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
            return new ViewHolder(mainView, detailView);
        }

        @Override
        protected void bindView() {
            super.bindView();
            bindSticker(mContext, mViewHolder.mGifImageView, mMsg);
        }

        static final class ViewHolder extends BaseRightViewHolder {
            final ImageView mGifImageView;

            ViewHolder(View mainView, View detailView) {
                super(mainView, detailView);
                mGifImageView = ViewHelper.findView(detailView, R.id.chat_item_detail_gif_iv);
            }
        }
    }

    private static void bindSticker(@NonNull Context context, @NonNull ImageView target, @NonNull Msg msg) {
        GifEmoticonMsgBean bean = MsgContentUtils.getGifEmoticonMsgBean(msg);
        // Stays null when getGifEmoticonMsgBean returns null, and the loader is then handed a null
        // path.
        String path = null;
        if (bean != null) {
            path = bean.url;
            // Linear scan of the whole sticker list on every bind; the first sticker whose id
            // equals the message's emoticon id wins and its GIF path overrides the URL.
            for (GifEmoticonManageBean sticker : EmoticonManager.getInstance().getStickerList()) {
                if (sticker.id == bean.emoticonId) {
                    path = sticker.gifPath;
                    break;
                }
            }
        }
        // Sized by the ImageView's layout-param width and height, with the same drawable used
        // while loading and on failure, and no callback.
        ChatImageLoader.loadResizeCenterInside(path, R.drawable.chatui_chat_emoticon_loading_placeholder,
                R.drawable.chatui_chat_emoticon_loading_placeholder, target, target.getLayoutParams().width,
                target.getLayoutParams().height, context, null);
    }
}
