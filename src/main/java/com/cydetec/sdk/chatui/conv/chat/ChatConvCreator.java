/*
 * Drives one chat screen's conversation. handleArguments or resetConversation chooses a look-up;
 * each look-up shows progress and makes an IM request whose callback either enters the
 * conversation or reports it unavailable. Entering swaps the presenter and hands the new one to
 * the view. Every request subscription goes into one composite, which releaseResources cancels.
 * sCurrentConvId is static and shared by every instance, so the screen that entered a conversation
 * last decides its value.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.presenter.AccountChatPresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.BaseChatPresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.BasePresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.IChatContract;
import com.cydetec.sdk.chatui.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ConvUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Collections;

/**
 * Finds or creates the conversation that the chat arguments name, enters it and gives the view a
 * presenter for its type. A convId opens that conversation; a userId opens the single chat with
 * that user, created if there is none (withoutConv skips the look-up); sendToCurrentConv alone
 * opens the conversation of the chat screen entered last.
 */
public class ChatConvCreator {

    private static final String TAG = "ChatConvCreator";

    /**
     * Conversation of the chat screen entered last and not yet quit, 0 when there is none.
     */
    private static long sCurrentConvId;

    private final IChatContract.IView mChatView;
    private final IChatMsgOperationDependency mChatMsgOperationDependency;
    private final ChatContext mChatContext;
    /**
     * Holds every request started here so that releaseResources can cancel them all at once.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * When null, nobody is told of entering or quitting. It must be set before handleArguments for
     * the first enter to be reported.
     */
    private ConversationChangedListener mConversationChangedListener;
    /**
     * Read only in enterConversation, so it takes effect only if it is set before a conversation
     * loads.
     */
    private ChatPresenterCreatorCallback mCreatorCallback;
    /**
     * Set by handleArguments, or by the send-to-current branch of resetConversation, and passed to
     * every presenter created after that. It is null if fetchConversationDetail is called before
     * any arguments have been handled.
     */
    private ChatArgumentAnalyser.ChatInitData mInitData;
    /**
     * Null until the first successful enter. While it is null, a failed look-up closes the screen
     * instead of only showing a toast.
     */
    private IChatContract.IPresenter mChatPresenter;

    /**
     * Lets the embedding screen supply its own presenter.
     */
    public interface ChatPresenterCreatorCallback {
        /**
         * @return the presenter for convBean, or null for the default presenter of its type
         */
        @Nullable
        IChatContract.IPresenter createPresenter(@NonNull ConvBean convBean,
                                                 @NonNull MyInfoBean myInfoBean,
                                                 @NonNull ChatConvCreator chatConvCreator,
                                                 @NonNull IChatContract.IView chatView,
                                                 @NonNull ChatArgumentAnalyser.ChatInitData initData);
    }

    public ChatConvCreator(@NonNull IChatContract.IView chatView,
                           @NonNull IChatMsgOperationDependency chatMsgOperationDependency) {
        mChatView = chatView;
        mChatMsgOperationDependency = chatMsgOperationDependency;
        mChatContext = new ChatContext(chatMsgOperationDependency);
        // The user's info is captured here. handleArguments opens nothing when this info is
        // missing or has a blank userId.
        mChatContext.setMyInfo(ChatUiSdk.getMyInfo());
    }

    public void setConversationChangedListener(ConversationChangedListener listener) {
        mConversationChangedListener = listener;
    }

    public void setCreatorCallback(ChatPresenterCreatorCallback callback) {
        mCreatorCallback = callback;
    }

    @NonNull
    public ChatContext getChatContext() {
        return mChatContext;
    }

    public void handleArguments(@Nullable Bundle arguments) {
        MyInfoBean myInfo = mChatContext.getMyInfo();
        if (myInfo == null || StringUtil.isBlanks(myInfo.userId)) {
            // No request is made and no toast is shown. The view simply gets no presenter.
            mChatView.setPresenter(null);
            return;
        }
        mInitData = ChatArgumentAnalyser.analyse(arguments);
        // A positive convId wins over userId, and userId wins over sendToCurrentConv. For example,
        // arguments with convId 5 and a userId open conversation 5 and ignore the user.
        if (mInitData.mConvId > 0) {
            fetchConversationDetail(mInitData.mConvId);
        } else if (!StringUtil.isBlanks(mInitData.mUserId)) {
            if (mInitData.mWithoutConv) {
                createSingleConversation(mInitData.mUserId);
            } else {
                queryUserConversation(mInitData.mUserId);
            }
        } else if (mInitData.mSendToCurrentConv && sCurrentConvId != 0) {
            fetchConversationDetail(sCurrentConvId);
        } else {
            Logg.w(TAG, "handleArguments: no conversation in the arguments");
            closeWithToast(R.string.chatui_chat_wrong_argument);
        }
    }

    /**
     * New arguments for the open screen. With only sendToCurrentConv set, the messages and preset
     * text go to the conversation already shown; otherwise the screen switches conversation.
     */
    public void resetConversation(@NonNull Bundle bundle) {
        ChatArgumentAnalyser.ChatInitData initData = ChatArgumentAnalyser.analyse(bundle);
        // Only the pure send-to-current case stays on the shown conversation, and only while the
        // presenter is a BasePresenter. A convId, a userId or another presenter type goes through
        // handleArguments and may switch conversation.
        if (initData.mSendToCurrentConv && initData.mConvId <= 0 && StringUtil.isBlanks(initData.mUserId)
                && mChatPresenter instanceof BasePresenter) {
            // mInitData is updated as well, so a presenter created by a later switch receives
            // these latest arguments.
            mInitData = initData;
            ((BasePresenter) mChatPresenter).sendToCurrentConv(initData);
        } else {
            handleArguments(bundle);
        }
    }

    /**
     * Loads the conversation convId and enters it, leaving the current one.
     */
    public void fetchConversationDetail(long convId) {
        // Every look-up shows the progress bar here, and both of its callbacks hide it, which
        // keeps the show and hide calls paired.
        mChatView.showProgressBar();
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(convId,
                new LifecycleCallbackListener<ConvBean>(mChatView.getActivity()) {
                    @Override
                    public void onResponseImpl(ConvBean convBean) {
                        mChatView.hideProgressBar();
                        // A null body is handled like an error, with the same message.
                        if (convBean == null) {
                            onConversationUnavailable(R.string.chatui_chat_fail_to_get_conv_detail);
                        } else {
                            enterConversation(convBean);
                        }
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        mChatView.hideProgressBar();
                        Logg.e(TAG, "fetchConversationDetail error", e);
                        onConversationUnavailable(R.string.chatui_chat_fail_to_get_conv_detail);
                    }
                }));
    }

    private void queryUserConversation(final String userId) {
        mChatView.showProgressBar();
        // A null result and an error both lead to creating the conversation. Only a failure of
        // that creation can then close the screen or show a toast.
        mCompositeSubscription.add(ChatUiSdk.queryConvByUserId(userId,
                new LifecycleCallbackListener<ConvBean>(mChatView.getActivity()) {
                    @Override
                    public void onResponseImpl(ConvBean convBean) {
                        mChatView.hideProgressBar();
                        if (convBean == null) {
                            createSingleConversation(userId);
                        } else {
                            enterConversation(convBean);
                        }
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        mChatView.hideProgressBar();
                        Logg.w(TAG, "queryConvByUserId error, creating the conversation", e);
                        createSingleConversation(userId);
                    }
                }));
    }

    private void createSingleConversation(String userId) {
        mChatView.showProgressBar();
        mCompositeSubscription.add(ChatUiSdk.createConv(Collections.singletonList(userId), 1,
                new LifecycleCallbackListener<ConvCreateBean>(mChatView.getActivity()) {
                    @Override
                    public void onResponseImpl(ConvCreateBean response) {
                        mChatView.hideProgressBar();
                        // Success needs a body, errno 0 and conversation data together. Any other
                        // errno counts as a failed creation.
                        if (response != null && response.errno == 0 && response.data != null) {
                            enterConversation(response.data);
                        } else {
                            onConversationUnavailable(R.string.chatui_chat_conv_creation_failed);
                        }
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        mChatView.hideProgressBar();
                        Logg.e(TAG, "createConv error", e);
                        onConversationUnavailable(R.string.chatui_chat_conv_creation_failed);
                    }
                }));
    }

    /**
     * Leaves the conversation shown (its draft saved, its presenter released), then shows convBean
     * with a new presenter.
     */
    private void enterConversation(@NonNull ConvBean convBean) {
        // Order matters here. The draft is saved and the quit reported while the old conversation
        // is still in mChatContext; the presenter is released afterwards, and the input is cleared
        // so the next conversation does not inherit the old text.
        if (mChatPresenter != null) {
            mChatPresenter.updateConversationDraftStatus();
            callConversationQuit();
            mChatPresenter.releaseResources();
            mChatPresenter = null;
            mChatView.setInputContent("");
        }
        // The context is switched before the listener and the presenter factory run, so both of
        // them see the new conversation.
        mChatContext.setConvBean(convBean);
        // Set whether or not a listener exists, so the send-to-current fallback and later quits
        // can rely on it.
        sCurrentConvId = convBean.convId;
        if (mConversationChangedListener != null) {
            mConversationChangedListener.onConversationEnter(convBean);
        }
        mChatView.checkInGroupStatus(ConvUtil.isUserInGroupConv(convBean, mChatContext.getMyUserId()));
        MyInfoBean myInfo = mChatContext.getMyInfo();
        IChatContract.IPresenter presenter = null;
        // The callback is asked first. If it returns null, the built-in choice by conversation
        // type applies.
        if (mCreatorCallback != null) {
            presenter = mCreatorCallback.createPresenter(convBean, myInfo, this, mChatView, mInitData);
        }
        if (presenter == null) {
            // Conversations of type 3 get AccountChatPresenter, which also takes the
            // message-operation dependency. Every other type gets the base presenter.
            if (convBean.convType == 3) {
                presenter = new AccountChatPresenter(convBean, myInfo, this, mChatView, mInitData,
                        mChatMsgOperationDependency);
            } else {
                // Single and group chats need nothing beyond the base behaviour.
                presenter = new BaseChatPresenter(convBean, myInfo, this, mChatView, mInitData) {
                };
            }
        }
        // Stored before it is handed to the view, so anything the view calls during setPresenter
        // already finds it here.
        mChatPresenter = presenter;
        mChatView.setPresenter(presenter);
    }

    /**
     * Without a conversation shown the screen is of no use and closes; otherwise only the toast
     * is shown and the current conversation stays.
     */
    private void onConversationUnavailable(int messageResId) {
        // For example, a failed first load closes the screen, while a failed switch away from an
        // open chat only shows a toast.
        if (mChatPresenter == null) {
            closeWithToast(messageResId);
        } else {
            ToastUtil.toast(mChatView.getActivity(), messageResId);
        }
    }

    private void closeWithToast(int messageResId) {
        // If the view is no longer attached to an activity, no toast is shown and nothing is
        // finished.
        Activity activity = mChatView.getActivity();
        if (activity != null) {
            ToastUtil.toast(activity, messageResId);
            activity.finish();
        }
    }

    /**
     * Tells the listener that the conversation shown is being left.
     */
    public void callConversationQuit() {
        ConvBean convBean = mChatContext.getConvBean();
        if (convBean != null) {
            // Cleared only while it still names this conversation, so quitting here does not wipe
            // an id that another screen has entered since.
            if (sCurrentConvId == convBean.convId) {
                sCurrentConvId = 0;
            }
            if (mConversationChangedListener != null) {
                mConversationChangedListener.onConversationQuit(convBean);
            }
        }
    }

    /**
     * Cancels the look-ups still running. The presenter is released by its view.
     */
    public void releaseResources() {
        // Cancelling means no late callback enters a conversation or finishes the activity after
        // the screen is gone.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
