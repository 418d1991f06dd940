/*
 * Shows the contacts tree and keeps it current. When the view is created it wires an adapter into
 * the expandable list, starts a contacts fetch through IM and registers on the default EventBus.
 * The fetch callback converts the returned ContactsInfo with ContactsListHelper and replaces the
 * adapter's whole list. Group title, member, owner and follow-setting events each trigger a fresh
 * fetch, and onDestroyView undoes the registration and cancels pending fetches, so these two
 * methods must stay paired.
 */
package com.cydetec.sdk.chatui.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.CommonSdk;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ContactsInfo;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.FollowSettingEvent;
import com.cydetec.sdk.im.event.GroupConvAddMembersEvent;
import com.cydetec.sdk.im.event.GroupConvChangeTitleEvent;
import com.cydetec.sdk.im.event.GroupConvLeaveEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.exception.IMException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class ContactsListFragment extends ChatUiBaseFragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_contacts_main, container, false);
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    private static final int REQ_GO_TO_GROUP_CONV_DETAIL = 1;

    /**
     * Collects the Subscription of each fetch so onDestroyView can cancel any still pending.
     */
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    /**
     * Created in onViewCreated and handed to every list item, which call it to navigate.
     */
    private ContactsOperationCallback mCallback;

    private ContactsListAdapter mContactsListAdapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback must exist before fetchContactsList, because the response path passes it to
        // ContactsListHelper.
        mCallback = new ContactsOperationCallbackImpl(getActivity());

        ViewHelper.findView(view, R.id.chatui_btn_contacts_search_contacts).setOnClickListener(this);
        ExpandableListView contactsExpandableListView = ViewHelper.findView(view,
                R.id.expandable_list_view_contacts_list);
        mContactsListAdapter = new ContactsListAdapter(getActivity());
        contactsExpandableListView.setAdapter(mContactsListAdapter);
        // The adapter doubles as the child click listener and forwards each click to the tapped
        // child item.
        contactsExpandableListView.setOnChildClickListener(mContactsListAdapter);

        fetchContactsList();

        // Registration comes after the adapter is set, so an event that triggers a refetch finds
        // mContactsListAdapter ready.
        EventBus.getDefault().register(this);
    }

    private void fetchContactsList() {
        // Each call starts a new fetch even if one is pending; after several events in a row, the
        // last response to arrive decides the list, since every response replaces it whole.
        Subscription fetchCacheInfoSubscription = IM.getInstance().fetchContacts(mFetchContactsCallback);
        mSubscriptions.add(fetchCacheInfoSubscription);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onViewCreated; the default EventBus rejects a second register
        // of the same object, so a recreated view needs this to have run.
        EventBus.getDefault().unregister(this);
        mSubscriptions.unsubscribe();
        // A new container replaces the unsubscribed one so fetches started after the view is
        // recreated are tracked afresh.
        mSubscriptions = new TrimOnAddCompositeSubscription();
        super.onDestroyView();
    }

    private final CallBackListener<ContactsInfo> mFetchContactsCallback = new CallBackListener<ContactsInfo>() {
        @Override
        public void onResponse(ContactsInfo contactsInfo) {
            // Replaces the adapter's list with the converted tree; nothing is merged with what was
            // shown.
            updateContactsInfo(contactsInfo);
            Logg.i(TAG, "fetchContacts.onResponse, contactsInfo: %s", contactsInfo);
        }

        @Override
        public void onError(IMException e) {
            // On failure the current list stays as it was and only a short toast is shown.
            Toast.makeText(getContext(), R.string.chatui_contacts_fail_to_get_contacts_list,
                    Toast.LENGTH_SHORT).show();
            Logg.e(TAG, "fetchContacts.onError", e);
        }
    };

    private void updateContactsInfo(ContactsInfo contactsInfo) {
        // The full contacts JSON is built and logged only in debug builds.
        if (CommonSdk.getDependency().isDebug()) {
            String contactInfoJson = JsonTools.toPrettyJsonString(contactsInfo);
            Logg.i(TAG, "contact info: " + contactInfoJson);
        }

        List<IContactListItem> contactItemList = ContactsListHelper.convertContactsList(contactsInfo, mCallback);
        mContactsListAdapter.updateList(contactItemList);
    }

    @Override
    public void onClick(View v) {
        if (1 != AnalyticsEventsBridge.onViewClick(v, this)){
            int viewId = v.getId();
            if (viewId == R.id.chatui_btn_contacts_search_contacts) {
                startActivity(new Intent(getContext(), TotalSearchActivity.class));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvNameChangeEvent(GroupConvChangeTitleEvent event) {
        Logg.i(TAG, "GroupConvChangeTitleEvent: convId: %d, newTitle: %s",
                event.convId, event.newTitle);
        fetchContactsList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGroupMemberEvent(GroupConvAddMembersEvent event) {
        Logg.i(TAG, "GroupConvAddMembersEvent: convId: %d, newMembers: %s",
                event.convId, event.addMembers);
        // An add event with no members causes no refetch; the leave event below is filtered the
        // same way.
        if (!CollectionUtil.isEmpty(event.addMembers)) {
            fetchContactsList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteGroupMemberEvent(GroupConvLeaveEvent event) {
        Logg.i(TAG, "GroupConvLeaveEvent: convId: %d, delMembers: %s",
                event.convId, event.delMembers);
        if(!CollectionUtil.isEmpty(event.delMembers)){
            fetchContactsList();
        }
    }

    /**
     * Owner transfer and follow changes refetch unconditionally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranfserOwnerEvent(GroupConvTransferEvent event) {
        Logg.i(TAG, "GroupConvTransferEvent: convId: %d, newAdmin: %s",
                event.convId, event.newAdminId);
        fetchContactsList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusChangeEvent(FollowSettingEvent event) {
        Logg.i(TAG, "FollowSettingEvent");
        fetchContactsList();
    }
}
