/*
 * Base presenter that routes all outgoing content, whether typed text, GIF stickers, gallery
 * images or camera photos, into the sender's sendMessage. The subclass creates that sender. The
 * constructor stores its arguments and then calls createSender, createReceiver and
 * refreshInputLayout in that order. Those overrides therefore run before the subclass's own fields
 * are assigned and should work only from their parameters and the fields set here. Screens started
 * through the view come back in onActivityResult, matched by request code. releaseResources hands
 * the release on to the sender and the receiver.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.GalleryActivity;
import com.cydetec.sdk.chatui.conv.chat.at.AtSomeoneActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ConstantUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * What every chat presenter does: sending typed text, stickers and pictures, the function panel's
 * own items (photo, camera), mentions in group chats, and sending the messages the chat was opened
 * with. Subclasses supply the input layout, the sender and the receiver.
 */
public abstract class BasePresenter implements IChatContract.IPresenter {

    private static final String TAG = "BasePresenter";

    /**
     * Request codes of the screens started here; all below ChatActivity.REQUEST_CODE_FIRST.
     */
    private static final int REQUEST_CODE_AT_SOMEONE = 3;

    /**
     * Passed to the gallery as the most pictures one pick may return; each picked picture becomes
     * its own message.
     */
    private static final int MAX_SELECTABLE_PICTURE_COUNT = 9;

    protected final ConvBean mConvBean;
    protected final MyInfoBean mMyInfo;
    protected final ChatConvCreator mChatConvCreator;
    protected final IChatContract.IView mChatView;
    protected final ChatArgumentAnalyser.ChatInitData mInitData;
    protected final IChatContract.ISender mChatSender;
    protected final IChatContract.IReceiver mChatReceiver;

    public BasePresenter(ConvBean convBean,
                         @NonNull MyInfoBean myInfoBean,
                         ChatConvCreator chatConvCreator,
                         IChatContract.IView chatView,
                         @Nullable ChatArgumentAnalyser.ChatInitData initData) {
        mConvBean = convBean;
        mMyInfo = myInfoBean;
        mChatConvCreator = chatConvCreator;
        mChatView = chatView;
        mInitData = initData;
        // Runs inside the base constructor, so a subclass's field initialisers and constructor
        // body have not run yet.
        mChatSender = createSender(convBean, myInfoBean, chatView);
        mChatReceiver = createReceiver(convBean, myInfoBean, chatView);
        // Called last, so an override can already use mChatSender and mChatReceiver.
        refreshInputLayout();
    }

    /**
     * Shows the input layout that fits this chat.
     */
    protected abstract void refreshInputLayout();

    protected abstract IChatContract.ISender createSender(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView chatView);

    protected abstract IChatContract.IReceiver createReceiver(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView chatView);

    /**
     * Sends the messages the chat was opened with and puts the preset text into the input. Both
     * are used up, so a later call sends nothing twice.
     */
    public void sendToCurrentConv(@Nullable ChatArgumentAnalyser.ChatInitData initData) {
        if (initData == null) {
            return;
        }
        // mMsgTypes and mMsgContents are parallel lists read at the same index. Contents must be
        // at least as long as types, or get throws.
        for (int i = 0; i < initData.mMsgTypes.size(); i++) {
            mChatSender.sendMessage(initData.mMsgTypes.get(i), initData.mMsgContents.get(i), null);
        }
        // Fresh empty lists are assigned rather than the old ones cleared, so a repeated call
        // loops zero times.
        initData.mMsgTypes = Collections.emptyList();
        initData.mMsgContents = Collections.emptyList();
        // An empty or null preset leaves the input and the bottom view as they are.
        if (!TextUtils.isEmpty(initData.mPresetText)) {
            mChatView.setInputContent(initData.mPresetText);
            mChatView.changeBottomView(ChatFragment.SHOW_VIEW_IME);
            initData.mPresetText = null;
        }
    }

    @Override
    public IChatContract.ISender getSender() {
        return mChatSender;
    }

    @Override
    public void sendInputtedText(String text) {
        // The text goes out unchanged with type -1; an empty string is not filtered here.
        mChatSender.sendMessage(-1, text, null);
    }

    @Override
    public void sendGifEmoticon(GifEmoticonMsgBean emoticonBean) {
        // The sticker bean is serialised to JSON and sent as the content of a type-109 message.
        mChatSender.sendMessage(109, JsonTools.toJson(emoticonBean), null);
    }

    /**
     * In a group chat a typed '@' opens the member picker; the picked name is put after it.
     */
    @Override
    public void onAtCharacterInput() {
        // In other conversation types nothing happens, so the '@' stays as plain text.
        if (mConvBean.convType == 2) {
            Intent intent = new Intent(mChatView.getActivity(), AtSomeoneActivity.class);
            intent.putExtra(AtSomeoneActivity.EXTRA_CONV_ID, mConvBean.convId);
            // The picked member comes back in onActivityResult under REQUEST_CODE_AT_SOMEONE.
            mChatView.startActivityForResult(intent, REQUEST_CODE_AT_SOMEONE);
        }
    }

    /**
     * Photo and camera are handled here; any other item goes to the host's function dependency.
     */
    @Override
    public void onChatFunctionClicked(@NonNull ChatFunctionItem item) {
        Activity activity = mChatView.getActivity();
        switch (item.funcType) {
            case ChatFunctionItem.FUNCTION_TYPE_SEND_IMAGE:
                mChatView.startActivityForResult(
                        GalleryActivity.buildStartIntent(activity, MAX_SELECTABLE_PICTURE_COUNT),
                        ConstantUtil.SELECT_PICS);
                break;
            case ChatFunctionItem.FUNCTION_TYPE_TAKE_PICTURE:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app can take a picture; the click then does
                // nothing.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    mChatView.startActivityForResult(intent, ConstantUtil.TAKE_PHOTOS);
                }
                break;
            default:
                // Item types other than photo and camera are handed to the host together with the
                // conversation.
                ChatUiSdk.getChatFunctionItemDependency().onChatFunctionItemClicked(activity, mConvBean, item);
                break;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ConstantUtil.SELECT_PICS:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Pictures are sent one by one in the order the gallery returns them.
                    List<ImageItem> images = GalleryActivity.getData(data);
                    if (CollectionUtil.isNotEmpty(images)) {
                        for (ImageItem image : images) {
                            sendImage(image.getImagePath());
                        }
                    }
                }
                // true is returned even when the pick was cancelled, because the request code was
                // still this presenter's.
                return true;
            case ConstantUtil.TAKE_PHOTOS:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    // With no output URI given, the camera returns its picture as a Bitmap in the
                    // "data" extra; anything else there is ignored.
                    Object photo = data.getExtras().get("data");
                    if (photo instanceof Bitmap) {
                        // savePhoto returns null when writing fails, and sendImage then sends
                        // nothing.
                        sendImage(savePhoto((Bitmap) photo));
                    }
                }
                return true;
            case REQUEST_CODE_AT_SOMEONE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ShortUserInfo user = data.getParcelableExtra(AtSomeoneActivity.USER_INFO_TO_AT);
                    if (user != null && !TextUtils.isEmpty(user.name)) {
                        mChatView.insertInputContent(user.name + " ");
                    }
                }
                // The keyboard is reopened even when the picker was cancelled or returned no
                // usable name.
                mChatView.changeBottomView(ChatFragment.SHOW_VIEW_IME);
                return true;
            default:
                // false lets the caller handle request codes that are not this presenter's.
                return false;
        }
    }

    /**
     * An image message carries the local file path; the IM SDK uploads it.
     */
    private void sendImage(@Nullable String path) {
        if (!TextUtils.isEmpty(path)) {
            // Type -2 carries the file path as its content.
            mChatSender.sendMessage(-2, path, null);
        }
    }

    /**
     * The camera app returns a small bitmap; it is kept as a JPEG in the cache directory.
     */
    @Nullable
    private String savePhoto(@NonNull Bitmap photo) {
        // The millisecond timestamp keeps names apart between shots; nothing here deletes these
        // files.
        File file = new File(mChatView.getActivity().getCacheDir(), "chat_photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on the 0–100 JPEG scale.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logg.e(TAG, "savePhoto failed", e);
            return null;
        }
    }

    @Override
    @CallSuper
    public void releaseResources() {
        // Subclasses overriding this must call super (@CallSuper), or the sender and receiver stay
        // active.
        mChatSender.releaseResources();
        mChatReceiver.releaseResources();
    }
}
