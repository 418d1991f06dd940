/*
 * Shows the members of one group conversation in a five-column grid and lets the user filter them
 * through a search box. When the view is created, the listeners are wired and processArguments
 * reads the conversation id and fetches the conversation detail. On success,
 * generateMemberListWithData builds the grid items and updateAdapterData hands them to both the
 * span lookup and the adapter. Typing runs doSearch, which filters members on a computation thread
 * and shows the matches on the main thread; clearing the text brings back the full list. The
 * detail fetch is held in a composite subscription that is released in onDestroyView.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ImeHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.contacts.ui.ContactsOperationCallbackImpl;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailEmptyItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvDetailGroupMemberItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.GroupConvMoreMembersSearchItem;
import com.cydetec.sdk.chatui.conv.group.detail.listitem.IGroupConvDetailListItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupConvMoreMembersFragment extends ChatUiBaseFragment implements LifecycleCallbackListener.IGetActivityCallback {
    /**
     * Used both as the grid's span count and as the row width that generateMemberListWithData pads
     * the member list to.
     */
    private static final int CONTACTS_COLUMN_COUNT = 5;

    private ConvBean mConvBean;
    private MyInfoBean mMyInfoBean;
    private long mConvId;

    /**
     * One shared object passed to every member item built in generateMemberListWithData.
     */
    private final Object mLoadImageTag = new Object();
    private GroupConvDetailAdapter mAdapter;
    private RecyclerView mGroupMemberRecyclerView;
    private GroupDetailSpanSizeLookup mSpanSizeLookup;

    /**
     * Full member grid items; null until the detail fetch succeeds, which is why afterTextChanged
     * checks it before restoring the list.
     */
    private List<IGroupConvDetailListItem> mGrouMembersListItems;
    /**
     * Items for the current search; swapped for a fresh list when each search subscribes.
     */
    private List<IGroupConvDetailListItem> mSearchListItems = new ArrayList<>();
    /**
     * Most recent search only; it is not added to mCompositeSubscription.
     */
    private Subscription mSearchSubscription;

    private EditText mSearchInputEt;
    private ImageView mSearchDeleteIv;
    private TextView mSearchHintTv;
    private ImeHelper mImeHelper;

    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    public static GroupConvMoreMembersFragment newInstance(@NonNull Bundle bundle) {
        GroupConvMoreMembersFragment fragment = new GroupConvMoreMembersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only convId goes into the arguments, under the same key processArguments reads back, so the
     * rest of the conversation is fetched again from IM.
     */
    public static GroupConvMoreMembersFragment newInstance(@NonNull ConvBean convBean) {
        Bundle bundle = new Bundle();
        bundle.putLong("com.cydetec.sdk.chatui.conv.group.convId", convBean.convId);
        return newInstance(bundle);
    }


    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_group_conv_more_members, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImeHelper = new ImeHelper(getActivity());
        // Created before any search can run, because every search result item is given this
        // callback.
        mContactsOperationCallback = new ContactsOperationCallbackImpl(getActivity());
        initRecyclerView(view);

        mSearchInputEt = ViewHelper.findView(view, R.id.more_members_search_input_et);
        mSearchDeleteIv = ViewHelper.findView(view, R.id.more_members_search_delete_iv);
        mSearchHintTv = ViewHelper.findView(view, R.id.more_members_search_hint_tv);
        ViewHelper.findView(view, R.id.chatui_layout_more_members_search_contacts).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the analytics bridge returns 1, the click is consumed and the
                        // search box stays as it was.
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }
                        mSearchInputEt.setVisibility(View.VISIBLE);
                        mSearchDeleteIv.setVisibility(View.VISIBLE);
                        mSearchHintTv.setVisibility(View.GONE);
                        mImeHelper.showIme(mSearchInputEt);
                    }
                }
        );
        mSearchDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                // Clearing the text fires afterTextChanged with empty input, which hides the
                // delete icon and restores the full member list before the input is hidden.
                mSearchInputEt.setText("");
                mSearchInputEt.setVisibility(View.GONE);
                mSearchDeleteIv.setVisibility(View.GONE);
                mSearchHintTv.setVisibility(View.VISIBLE);
                mImeHelper.hideIme();
            }
        });
        mSearchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A search still running for the previous text is dropped, so its late result
                // replaces neither a newer search nor the full list.
                if (mSearchSubscription != null) {
                    mSearchSubscription.unsubscribe();
                }
                if (!TextUtils.isEmpty(editable)) {
                    mSearchDeleteIv.setVisibility(View.VISIBLE);
                    doSearch(editable.toString());
                } else {
                    mSearchDeleteIv.setVisibility(View.GONE);
                    // 成员列表可能尚未加载完成
                    if (mGrouMembersListItems != null) {
                        // The size passed here counts the padding empty item as well, because it
                        // is the size of the whole list.
                        updateAdapterData(mGrouMembersListItems, mGrouMembersListItems.size());
                    }
                }
            }
        });
        mSearchInputEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter hides the keyboard; returning false still lets the
                // EditText handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    mImeHelper.hideIme();
                }
                return false;
            }
        });
        mMyInfoBean = ChatUiSdk.getMyInfo();

        processArguments();
    }

    @Override
    public void onDestroyView() {
        // Dropping the fetch subscription here keeps its callback from updating the adapter or
        // calling getActivity() after the view is gone.
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
    }

    private void initRecyclerView(View view) {
        mGroupMemberRecyclerView = ViewHelper.findView(view, R.id.chatui_group_rv_group_members);
        // Any touch on the list closes the keyboard; returning false lets scrolling and item
        // clicks go on as usual.
        mGroupMemberRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mImeHelper.hideIme();
                return false;
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), CONTACTS_COLUMN_COUNT);
        // The lookup is kept in a field so updateAdapterData can change its contacts count each
        // time the shown list changes.
        mSpanSizeLookup = new GroupDetailSpanSizeLookup(CONTACTS_COLUMN_COUNT);
        layoutManager.setSpanSizeLookup(mSpanSizeLookup);
        mGroupMemberRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new GroupConvDetailAdapter(getContext());
        mGroupMemberRecyclerView.setAdapter(mAdapter);
    }

    private void processArguments() {
        Bundle bundle = getArguments();

        // Bundle.getLong yields 0 when the key is absent, so a missing bundle, a missing key and
        // an explicit 0 are all rejected the same way.
        mConvId = bundle != null ? bundle.getLong("com.cydetec.sdk.chatui.conv.group.convId") : 0;
        if (bundle == null || mConvId == 0) {
            // 参数错误，退出界面
            ToastUtil.toast(getContext(), R.string.chatui_chat_wrong_argument);
            getActivity().finish();
            return;
        }

        // The returned subscription is kept so onDestroyView can cancel the callback.
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                if (null != convBean) {
                    mConvBean = convBean;
                    generateMemberListWithData();
                    // generateMemberListWithData must run first, since it is what assigns
                    // mGrouMembersListItems.
                    updateAdapterData(mGrouMembersListItems, mGrouMembersListItems.size());
                } else {
                    // 参数错误，退出界面
                    String error = getString(R.string.chatui_chat_wrong_argument);
                    ToastUtil.toast(getActivity(), error);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(IMException e) {
                // Every fetch error shows the same wrong-argument message as bad arguments, and
                // the screen closes.
                String failGetConvDetailStr = getString(R.string.chatui_chat_wrong_argument);
                ToastUtil.toast(getActivity(), failGetConvDetailStr);
                Logg.w(TAG, failGetConvDetailStr, e);
                // 参数错误，退出界面
                getActivity().finish();
            }
        }));

    }

    private void generateMemberListWithData() {
        mGrouMembersListItems = new ArrayList<>(mConvBean.members.size());
        // A null admin becomes an empty string, so the equals check below needs no null test.
        final String admin;
        if (mConvBean.admin != null) {
            admin = mConvBean.admin;
        } else {
            admin = "";
        }

        for (int i = 0, length = mConvBean.members.size(); i < length; i++) {
            ShortUserInfo member = mConvBean.members.get(i);
            // A member whose ucid equals the admin is inserted at index 0; for members A, B, C
            // with C as admin the list becomes C, A, B.
            if (admin.equals(member.ucid)) {
                // 群组管理员应该放在第一位
                mGrouMembersListItems.add(0, new GroupConvDetailGroupMemberItem(member, mLoadImageTag));
            } else {
                mGrouMembersListItems.add(new GroupConvDetailGroupMemberItem(member, mLoadImageTag));
            }
        }

        // 如果不能被联系人item的列数整除，需要使用一个空白item填充
        if (mGrouMembersListItems.size() % CONTACTS_COLUMN_COUNT != 0) {
            mGrouMembersListItems.add(new GroupConvDetailEmptyItem());
        }
    }


    private void updateAdapterData(@NonNull List<IGroupConvDetailListItem> list, int contactsSize) {
        // The span lookup is updated before the adapter, so it already has the new count when the
        // adapter refreshes.
        mSpanSizeLookup.setContactsCount(contactsSize);
        mAdapter.updateDataList(list);
    }

    private void doSearch(@NonNull String input) {
        // 群组详情尚未加载完成时无法搜索
        if (mConvBean == null) {
            return;
        }
        // The key is lower-cased once, and each field is lower-cased in its matcher, so matching
        // is a case-insensitive substring test: "ab" matches "xAbc".
        final String searchKey = input.toLowerCase();
        // Members are filtered on the computation scheduler, and results are delivered on the main
        // thread, where mSearchListItems and the adapter are touched.
        mSearchSubscription = Observable.from(mConvBean.members)
                .subscribeOn(Schedulers.computation())
                .filter(new Func1<ShortUserInfo, Boolean>() {
                    @Override
                    public Boolean call(ShortUserInfo item) {
                        // Name is checked first, then pinyin, then org; the first match stops the
                        // checks, so a member appears at most once.
                        return matchName(item, searchKey) || matchNamePinYin(item, searchKey) || matchOrg(item, searchKey);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // This runs on the subscribing thread, which is the main thread here,
                        // before the filtering moves to the computation thread. A new list is
                        // created at the start of every search.
                        mSearchListItems = new ArrayList<>();
                    }
                })
                .subscribe(new Subscriber<ShortUserInfo>() {
                    @Override
                    public void onCompleted() {
                        // Search results pass 0 as the contacts count, unlike the full list, which
                        // passes its own size.
                        updateAdapterData(mSearchListItems, 0);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ShortUserInfo item) {
                        // The third argument is true only for members whose type is 2 or 3.
                        mSearchListItems.add(new GroupConvMoreMembersSearchItem(item, mContactsOperationCallback,
                                item.type == 2 || item.type == 3));
                    }
                });
    }


    private boolean matchName(ShortUserInfo contactsBean, String searchKey) {
        String name;
        name = contactsBean.name;
        // A null or empty name never matches, even though doSearch never passes an empty key.
        return !TextUtils.isEmpty(name) && name.toLowerCase().contains(searchKey);
    }

    private boolean matchNamePinYin(ShortUserInfo contactsBean, String searchKey) {
        String namePinyin;
        namePinyin = contactsBean.namePinyin;
        // Same rule as matchName, applied to the pinyin field.
        return !TextUtils.isEmpty(namePinyin) && namePinyin.toLowerCase().contains(searchKey);
    }


    private boolean matchOrg(ShortUserInfo contactsBean, String searchKey) {
        String orgStr;
        orgStr = contactsBean.org;
        // Same rule as matchName, applied to the org field.
        return !TextUtils.isEmpty(orgStr) && orgStr.toLowerCase().contains(searchKey);
    }


    /**
     * Set in onViewCreated and given to every search result item built in doSearch.
     */
    private ContactsOperationCallback mContactsOperationCallback;


}
