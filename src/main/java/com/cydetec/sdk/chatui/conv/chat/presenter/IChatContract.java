/*
 * Contract between the chat screen's parts. The view forwards input events and activity results to
 * the presenter. The presenter creates a sender and a receiver, and both write into the view's
 * adapter list and then call notifyDataSetChanged. The view exposes its activity, input field and
 * list controls so these parts can act on it without holding the fragment.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;

import java.util.List;

/**
 * The parts of the chat screen: the view (ChatFragment), its presenter, and the presenter's message
 * sender and receiver.
 */
public interface IChatContract {

    interface IView {

        /**
         * Results come back through IPresenter.onActivityResult with the same request code.
         */
        void startActivityForResult(Intent intent, int requestCode);

        void hideAccountMenuClickLoading();

        void showAccountMenuClickLoading();

        void hideProgressBar();

        void showProgressBar();

        void checkInGroupStatus(boolean isMember);

        @NonNull
        Editable getInputContent();

        void setInputContent(CharSequence text);

        /**
         * Adds to the current input instead of replacing it; BasePresenter uses it for a picked
         * member's name.
         */
        void insertInputContent(CharSequence string);

        Activity getActivity();

        /**
         * @param viewId one of ChatFragment's SHOW_VIEW values
         */
        void changeBottomView(int viewId);

        void refreshInputLayout(boolean isAccountChat, AccountMenuResult accountMenuInfo);

        /**
         * Marks the conversation read if the chat is in front.
         */
        void markRead();

        /**
         * null means no presenter could be made because nobody is logged in.
         */
        void setPresenter(IPresenter presenter);

        void ptrRefreshComplete();

        void ptrRefreshStart();

        /**
         * The receiver turns pulling off once no older messages are left.
         */
        void setPtrEnable(boolean enable);

        /**
         * The receiver uses it after paging so the previously top row stays in place.
         */
        void setListViewSelection(int position);

        List<String> getInputAtList();

        /**
         * The only way changes made through getAdapterDatas reach the screen.
         */
        void notifyDataSetChanged();

        void scrollToEndOfList();

        void scrollToPosition(int position);

        /**
         * The sender appends each new outgoing message through this before sending it.
         */
        void addMsg(Msg msg);

        /**
         * The adapter's own list, oldest first; changes show after notifyDataSetChanged.
         */
        List<Msg> getAdapterDatas();

        /**
         * Replaces the whole list; the receiver passes a fresh copy of the loaded slice.
         */
        void setAdapterDatas(List<Msg> datas);

        /**
         * The receiver passes a single entry that points at the first unread message.
         */
        void setFastReadButton(List<FastReadPosition> positionList);
    }

    interface IPresenter {

        void releaseResources();

        /**
         * Saves or deletes the draft of the current input.
         */
        void updateConversationDraftStatus();

        void onAtCharacterInput();

        void onClickAccountMenu(AccountMenuButtonInfo buttonInfo);

        void onClickAccountSubMenu(AccountMenuSubButtonInfo subButtonInfo);

        /**
         * @param msgs the messages shown now, oldest first
         */
        void onPtrRefreshBegin(List<Msg> msgs);

        void sendGifEmoticon(GifEmoticonMsgBean emoticonBean);

        void onChatFunctionClicked(@NonNull ChatFunctionItem item);

        /**
         * @return whether the result was the presenter's
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);

        void sendInputtedText(String text);

        /**
         * Gives the view the sender, so it can resend a message directly.
         */
        ISender getSender();
    }

    interface ISender {

        void markRead();

        /**
         * The type and content are passed through to the message as given; BasePresenter uses -1
         * for text, -2 for image paths and 109 for stickers.
         */
        void sendMessage(int msgType, String msgContent, MsgAttrBean msgAttrBean);

        void resendMessage(Msg msg);

        void releaseResources();
    }

    interface IReceiver {

        /**
         * Loads the page of messages sent before earliestTime (epoch ms) in front of the list.
         */
        void getMoreMessage(long earliestTime);

        /**
         * Loads the last count messages of the conversation (all of them for a negative count).
         */
        void fetchMessageList(ConvBean convBean, int count);

        /**
         * Called from BasePresenter.releaseResources together with the sender's release.
         */
        void releaseResources();
    }
}
