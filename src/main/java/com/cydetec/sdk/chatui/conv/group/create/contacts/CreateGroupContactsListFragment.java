/*
 * Shows the contacts to pick from when creating a group, as an expandable list of recent
 * conversation peers and of followed users grouped by tag. onViewCreated builds the adapter and
 * starts two independent fetches, for the conversation list and for the contacts.
 * CreateGroupContactsListHelper converts each result, and the result is handed to the adapter as
 * it arrives. An EventCounter shared by both callbacks decides which result is passed as the first
 * one, and whether recent contacts go in front. Both fetches are cancelled in onDestroyView, and
 * any selection change redraws the whole list.
 */
package com.cydetec.sdk.chatui.conv.group.create.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.dynamicproxy.NullSafeCallback;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.ui.ContactsListAdapter;
import com.cydetec.sdk.chatui.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.OnSelectionStatusChangeListener;
import com.cydetec.sdk.chatui.util.EventCounter;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Collections;
import java.util.List;

import rx.Subscription;

public class CreateGroupContactsListFragment extends ChatUiBaseFragment implements OnSelectionStatusChangeListener {
    private ContactsListAdapter mAdapter;
    private Subscription mFetchConvSubscription, mFetchContactsSubscription;
    /**
     * Final and handed to the helper and its child items, so setCallback goes through
     * NullSafeCallback.update rather than reassigning the field.
     */
    private final CreateGroupContactsListCallback mCallback = NullSafeCallback.wrap(CreateGroupContactsListCallback.class);

    public void setCallback(@Nullable CreateGroupContactsListCallback callback) {
        NullSafeCallback.update(mCallback, callback);
    }

    @Override
    public Context getPluginContext() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_create_group_contacts_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ExpandableListView listView = ViewHelper.findView(view, R.id.expandable_list_view_contacts_list);
        mAdapter = new ContactsListAdapter(getContext());
        listView.setAdapter(mAdapter);
        // The adapter must exist before loadData, since both callbacks write into it.
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops pending fetches once the view is gone; the fields are cleared so a
        // later load starts fresh.
        if (mFetchConvSubscription != null) {
            mFetchConvSubscription.unsubscribe();
            mFetchConvSubscription = null;
        }
        if (mFetchContactsSubscription != null) {
            mFetchContactsSubscription.unsubscribe();
            mFetchContactsSubscription = null;
        }
        super.onDestroyView();
    }

    private void loadData() {
        // A repeated call cancels the earlier fetch before starting a new one.
        if (mFetchConvSubscription != null) {
            mFetchConvSubscription.unsubscribe();
        }
        // Shared by both callbacks of this load only; it goes from 0 to 1 when the first result
        // arrives and then stays at 1.
        final EventCounter counter = new EventCounter();
        mFetchConvSubscription = IM.getInstance()
                .fetchConvList(new CallBackListener<List<ConvBean>>() {
                    @Override
                    public void onResponse(List<ConvBean> convBeans) {
                        List<IContactListItem> list = CreateGroupContactsListHelper.convertRecentContactsList(getContext(), mCallback, convBeans);
                        // If the conversation list arrives second, the counter already reads 1, so
                        // it is passed insertAtFront true; arriving first, it sees 0 and passes
                        // false.
                        updateAdapterAndCounter(list, counter, counter.getCount() == 1);
                    }

                    @Override
                    public void onError(IMException e) {
                        e.printStackTrace();
                        // A failed fetch still counts as a result, with an empty list, so the
                        // counter moves on.
                        updateAdapterAndCounter(Collections.<IContactListItem>emptyList(), counter, counter.getCount() == 1);
                    }

                });

        if (mFetchContactsSubscription != null) {
            mFetchContactsSubscription.unsubscribe();
        }
        mFetchContactsSubscription = IM.getInstance()
                .fetchContacts(new CallBackListener<ContactsInfo>() {

                    @Override
                    public void onResponse(ContactsInfo contactsInfo) {
                        List<IContactListItem> list = CreateGroupContactsListHelper.convertMyFollowingItems(
                                getContext(), mCallback, contactsInfo.followTagList);
                        // Followed contacts are always passed insertAtFront false, whichever
                        // result arrives first.
                        updateAdapterAndCounter(list, counter, false);
                    }

                    @Override
                    public void onError(IMException e) {
                        updateAdapterAndCounter(Collections.<IContactListItem>emptyList(), counter, false);
                        e.printStackTrace();
                    }
                });
    }

    private void updateAdapterAndCounter(List<IContactListItem> list, EventCounter counter, boolean insertAtFront) {
        // Trace: the first result sees count 0, is passed isEmpty true and raises the counter to
        // 1; the second sees 1, is passed isEmpty false, and the counter stays at 1.
        int count = counter.getCount();
        boolean isEmpty = count == 0;
        mAdapter.updateList(list, isEmpty, insertAtFront);
        if (count == 0) {
            counter.addOne();
        }
    }

    @Override
    public void onSelectionStatusChanged(@NonNull ShortUserInfo userInfo, boolean selected, int source) {
        // The arguments are not used: the whole list is redrawn on any selection change.
        mAdapter.notifyDataSetChanged();
    }
}
