/*
 * Loads and shows the member list of one organisation. newInstance stores the org code in the
 * fragment arguments. onViewCreated sets up the RecyclerView and adapter, shows a loading row and
 * starts the IM query. The callback turns the response into user rows through OrgListHelper, or
 * shows the empty row on failure. The query subscription is held in mCompositeSubscription and
 * released in onDestroyView, which ties the request to the lifetime of the view.
 */
package com.cydetec.sdk.chatui.contacts.org;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.org.listitem.IOrgListItem;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.OrgResult;

import java.util.List;

public class OrgListFragment extends ChatUiBaseFragment {

    private static final String TAG = OrgListFragment.class.getSimpleName();
    /**
     * The class name, handed to the adapter as the tag passed to every row's bind.
     */
    private static final Object IMAGE_LOAD_TAG = TAG;

    /**
     * This key has the same text as the activity's extra, but here it is read from the fragment
     * arguments, not from the intent.
     */
    private static final String EXTRA_ORG_CODE = "com.cydetec.sdk.chatui.contacts.org.orgcode";

    public static OrgListFragment newInstance(@NonNull String orgCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ORG_CODE, orgCode);
        OrgListFragment fragment = new OrgListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Context getPluginContext() {
        return null;
    }

    private OrgListAdapter mAdapter;
    /**
     * Collects the subscription returned by queryUserOrg so that onDestroyView can unsubscribe it.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_org_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recycler view
        RecyclerView recyclerView = ViewHelper.findView(view, R.id.chatui_org_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is made each time the view is created, so a recreated view starts empty
        // and loads again.
        mAdapter = new OrgListAdapter(IMAGE_LOAD_TAG);
        recyclerView.setAdapter(mAdapter);
        // load
        Bundle args = getArguments();
        // Without arguments or a usable org code, nothing can be queried, so the host activity is
        // finished.
        if (args == null) {
            getActivity().finish();
        } else {
            String orgCode = args.getString(EXTRA_ORG_CODE);
            if (StringUtil.isBlanks(orgCode)) {
                getActivity().finish();
            } else {
                // The loading row shows until the callback replaces it with users or the empty
                // row.
                mAdapter.showLoadingView();
                mCompositeSubscription.add(IM.getInstance().queryUserOrg(orgCode, 0, null,
                        new CallBackListener<BaseResponse<OrgResult>>() {

                            @Override
                            public void onResponse(BaseResponse<OrgResult> result) {
                                List<IOrgListItem> items = null;
                                // Rows are built only when the response exists, errno is 0, and
                                // both data and data.user are non-null. In every other case items
                                // stays null, and setItems turns that into the empty row.
                                if (null != result && 0 == result.errno && null != result.data) {
                                    if (null != result.data.user) {
                                        items = OrgListHelper.convertOrgList(result.data.user.list,
                                                new ContactsOperationCallbackImpl(getActivity()));
                                    }
                                }
                                // convertOrgList returns null for an empty user list, so a
                                // successful response with no users also ends on the empty row.
                                mAdapter.setItems(items);
                            }

                            @Override
                            public void onError(IMException e) {
                                Logg.e(TAG, "queryUserOrg error", e);
                                // A failed query shows the same empty row as a response with no
                                // users, so the two cannot be told apart on screen.
                                mAdapter.showEmptyView();
                            }

                        }));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before super.onDestroyView releases the pending query while the adapter
        // still refers to this view.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

}
