/*
 * Draws picture messages: Left and Right show a single image, and Set shows a received image set's
 * first picture with a count. Every variant binds the common bubble parts in super.bindView and
 * then resolves a path. It passes the path to load, which drives the loading spinner and the
 * ChatImageLoader request. Finally postClickOnTap replaces the detail view's click listener with
 * one that posts ChatImageClickEvent carrying the message and the picture view. Both single-image
 * sides share ImageViews and bindImage; only their layouts and base classes differ.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.net.ChatImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Picture messages: the image (type -2), sent or received, and the received image set (type 211),
 * which shows its first picture and how many it holds. A tap on the picture posts
 * ChatImageClickEvent, which the chat answers by opening the gallery at that picture; a long press
 * gives the message menu as on other bubbles.
 */
final class ImageMsgHandler {

    private ImageMsgHandler() {
    }

    static final class Left extends BaseLeftMsgHandler<Left.ViewHolder> {

        Left(@NonNull MsgHandlerParam param) {
            super(param, R.layout.chatui_chat_item_detail_image_left);
        }

        @Override
        protected ViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
            return new ViewHolder(mainView, detailView);
        }

        @Override
        protected void bindView() {
            super.bindView();
            // mDetailView is passed so the tap listener covers the whole bubble, while the event
            // still names the image view.
            bindImage(mContext, mViewHolder.mImage, mMsg, mViewHolder.mDetailView);
        }

        static final class ViewHolder extends BaseLeftViewHolder {
            final ImageViews mImage;

            ViewHolder(View mainView, View detailView) {
                super(mainView, detailView);
                mImage = new ImageViews(detailView);
            }
        }
    }

    static final class Right extends BaseRightMsgHandler<Right.ViewHolder> {

        Right(@NonNull MsgHandlerParam param) {
            super(param, R.layout.chatui_chat_item_detail_image_right);
        }

        @Override
        protected ViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
            return new ViewHolder(mainView, detailView);
        }

        @Override
        protected void bindView() {
            super.bindView();
            bindImage(mContext, mViewHolder.mImage, mMsg, mViewHolder.mDetailView);
        }

        static final class ViewHolder extends BaseRightViewHolder {
            final ImageViews mImage;

            ViewHolder(View mainView, View detailView) {
                super(mainView, detailView);
                mImage = new ImageViews(detailView);
            }
        }
    }

    /**
     * Extends only the left base, so image sets are drawn only for received messages;
     * MsgHandlerFactory sends a sent type 211 to its description bubble.
     */
    static final class Set extends BaseLeftMsgHandler<Set.ViewHolder> {

        Set(@NonNull MsgHandlerParam param) {
            super(param, R.layout.chatui_chat_item_detail_image_set);
        }

        @Override
        protected ViewHolder newViewHolder(@NonNull View mainView, @Nullable View detailView) {
            return new ViewHolder(mainView, detailView);
        }

        @Override
        protected void bindView() {
            super.bindView();
            ImageSetMsgBean bean = MsgContentUtils.getImageSetBean(mMsg);
            // Count is 0 when the bean or its image array is missing; e.g. three images show count
            // 3 and load images[0], while 0 loads a null path.
            int count = bean == null || bean.images == null ? 0 : bean.images.length;
            mViewHolder.mCountTextView.setText(mContext.getString(R.string.chatui_chat_msg_image_set_count, count));
            // The cover has no spinner: load gets null for it, so only the placeholder shows while
            // loading.
            load(mContext, count == 0 ? null : bean.images[0], mViewHolder.mCoverImageView, null);
            // Here the event names the cover view as the picture.
            postClickOnTap(mViewHolder.mDetailView, mMsg, mViewHolder.mCoverImageView);
        }

        static final class ViewHolder extends BaseLeftViewHolder {
            final ImageView mCoverImageView;
            final TextView mCountTextView;

            ViewHolder(View mainView, View detailView) {
                super(mainView, detailView);
                mCoverImageView = ViewHelper.findView(detailView, R.id.iv_image_set);
                mCountTextView = ViewHelper.findView(detailView, R.id.tv_image_set_count);
            }
        }
    }

    static final class ImageViews {
        final ImageView mImageView;
        final ImageView mLoadingImageView;

        ImageViews(View root) {
            // Both ids must exist in each single-image layout, since Left and Right share this
            // class.
            mImageView = ViewHelper.findView(root, R.id.chatui_chat_image);
            mLoadingImageView = ViewHelper.findView(root, R.id.chatui_chat_loading_image);
        }
    }

    /**
     * Shows the picture of an image message, its local file when it has one, else its URL; the
     * tap replaces the bubble's message click.
     */
    private static void bindImage(@NonNull Context context, @NonNull ImageViews views, @NonNull Msg msg,
                                  @NonNull View detailView) {
        // A local file path wins; an empty one falls back to the image bean's original URL, and a
        // missing bean leaves path null.
        String path = msg.getFilePath();
        if (TextUtils.isEmpty(path)) {
            UserSendImageBean bean = MsgContentUtils.getImageBean(msg);
            path = bean == null ? null : bean.original;
        }
        load(context, path, views.mImageView, views.mLoadingImageView);
        postClickOnTap(detailView, msg, views.mImageView);
    }

    /**
     * Loads a picture into the bubble's image at the bubble's size; the spinner, if any, turns
     * until the load ends.
     */
    private static void load(@NonNull Context context, @Nullable String path, @NonNull ImageView target,
                             @Nullable final ImageView spinner) {
        // ChatImageLoader answers no callback for an empty path, so the spinner turns only for a
        // load.
        boolean loading = spinner != null && !TextUtils.isEmpty(path);
        // A reused row may still spin from its previous load, so the old animation is cleared and
        // the visibility reset before a new one starts.
        if (spinner != null) {
            spinner.clearAnimation();
            spinner.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (loading) {
            // spinner is non-null here, because loading is true only when a spinner was given.
            spinner.startAnimation(UiConstant.getImageLoadingAnimation());
        }
        // Loads into a box of the image max width by the image height, with separate loading and
        // failure placeholders; a callback is passed only when the spinner was started.
        ChatImageLoader.loadResizeCenterInside(path, UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), target,
                context.getResources().getDimensionPixelSize(R.dimen.chatui_chat_img_max_width),
                context.getResources().getDimensionPixelSize(R.dimen.chatui_chat_img_height), context,
                loading ? new ChatImageLoader.Callback() {
                    @Override
                    public void onError() {
                        stop();
                    }

                    @Override
                    public void onSucceed() {
                        stop();
                    }

                    // Both outcomes end the same way: the animation is cleared and the spinner is
                    // hidden.
                    private void stop() {
                        spinner.clearAnimation();
                        spinner.setVisibility(View.GONE);
                    }
                } : null);
    }

    /**
     * Replaces any click listener on detailView; msg and picture are captured at bind time, so the
     * event names the message shown when the row was bound.
     */
    private static void postClickOnTap(@NonNull View detailView, @NonNull final Msg msg, @NonNull final View picture) {
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts only when AnalyticsEventsBridge.onViewClick returns anything other than 1.
                if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                    EventBus.getDefault().post(new ChatImageClickEvent(msg, picture));
                }
            }
        });
    }
}
