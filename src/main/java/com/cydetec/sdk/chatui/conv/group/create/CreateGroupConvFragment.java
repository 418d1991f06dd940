/*
 * Lets the user pick contacts to either start a new conversation (mode 0) or add people to an
 * existing group (mode 1). The static helpers build the argument bundle, and onViewCreated reads
 * it and wires up the search box, the horizontal strip of selected avatars and a child contacts
 * list. A blank keyword shows the contacts child and any other keyword shows the search child;
 * selection changes from the children and the strip all go through onSelectionStatusChanged, which
 * keeps mSelectedUserMap, the strip, both children and the host Callback in step.
 * onClickCreateButton merges the initial and selected ids and calls the IM create or add request,
 * reporting through CreateGroupCallback while a modal loading view is shown. In mode 1 the
 * conversation details arrive asynchronously, and adding fails until they do.
 */
package com.cydetec.sdk.chatui.conv.group.create;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.simplified.SimpleTextWatcher;
import com.cydetec.common.ui.utils.ImeHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.common.utils.android.Version;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.group.create.contacts.CreateGroupContactsListFragment;
import com.cydetec.sdk.chatui.conv.group.create.search.CreateGroupSearchContactsFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;

/**
 * <p>
 * To create:
 * <br/>
 * {@link #makeCreateGroupArgument(ArrayList)}
 * <br/>
 * {@link #newInstance(Bundle)}
 * <p>
 * <p>
 * To add members:
 * <br/>
 * {@link #makeAddMemberArgument(ConvBean)}
 * <br/>
 * {@link #newInstance(Bundle)}
 */
public class CreateGroupConvFragment extends ChatUiBaseFragment
        implements CreateGroupContactsListCallback, LifecycleCallbackListener.IGetActivityCallback {
    /**
     * Bundle key for the int mode: 0 creates a conversation and 1 adds members to an existing
     * group; initMode rejects any other value.
     */
    public static final String EXTRA_MODE
            = "com.cydetec.sdk.chatui.conv.group.create.EXTRA_MODE";
    /**
     * Key for a ParcelableArrayList of ShortUserInfo that are preselected; these users are always
     * sent with the request and count as reserved.
     */
    public static final String EXTRA_INITIAL_MEMBERS
            = "com.cydetec.sdk.chatui.conv.group.create.EXTRA_INITIAL_MEMBERS";
    /**
     * Key for the long id of the group whose details are fetched in add-member mode; an id of 0 is
     * rejected.
     */
    public static final String EXTRA_CONV_ID
            = "com.cydetec.sdk.chatui.conv.group.create.EXTRA_CONV_ID";

    /**
     * Holds the detail-fetch subscription started in initArguments.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription
            = new TrimOnAddCompositeSubscription();

    /**
     * Shown while the search keyword is blank; it is created once per view and reused on every
     * swap.
     */
    private CreateGroupContactsListFragment mContactsListFragment;
    private RecyclerView mSelectedAvatarRecyclerView;
    private SelectedAvatarAdapter mSelectedAvatarAdapter;
    private EditText mSearchKeywordEditText;
    private ImageView mSearchIconImageView;

    /**
     * Key: userId,<br/>
     * Value: MemberInfo.<br/>
     * Should be read only.<br/>
     */
    private Map<String, ShortUserInfo> mInitialMemberMap = Collections.emptyMap();

    /**
     * Should be read only.<br/>
     */
    private Set mExistingUserIdSet = Collections.emptySet();

    /**
     * Users picked on this screen, keyed by ucid; initial members are not put here, so
     * onClickCreateButton merges the two key sets.
     */
    private final Map<String, ShortUserInfo> mSelectedUserMap = new HashMap<>();
    /**
     * Created lazily on the first non-blank keyword, then kept so that later swaps reuse it.
     */
    private CreateGroupSearchContactsFragment mSearchContactFragment;
    private ImeHelper mImeHelper;
    private ModalLoadingView mProgressBar;
    private Callback mCallback;
    /**
     * The child currently in the list container, compared by reference so that a replace
     * transaction is committed only when the child actually changes.
     */
    private Fragment mCurrentShowingFragment;
    /**
     * Set by initMode from the arguments; after that it is 0 or 1.
     */
    private int mCreateGroupMode;
    /**
     * mode为 1（添加成员）时使用 mConvBean
     * mode为 0（创建会话）时 mConvBean为空
     */
    private ConvBean mConvBean;
    /**
     * The current user's info, read in onViewCreated; getMyUserId returns null before then.
     */
    private MyInfoBean mMyInfoBean;

    /**
     * Builds mode 0 arguments; a null or empty list stores no initial-member key, so the fragment
     * starts with an empty initial map.
     */
    @NonNull
    public static Bundle makeCreateGroupArgument(@Nullable ArrayList<ShortUserInfo> initialMembers) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MODE, 0);

        if (CollectionUtil.isNotEmpty(initialMembers)) {
            bundle.putParcelableArrayList(EXTRA_INITIAL_MEMBERS, initialMembers);
        }
        return bundle;
    }

    /**
     * Builds mode 1 arguments holding only the id, and the fragment fetches the full conversation
     * itself; any convType other than 2 throws.
     */
    @NonNull
    public static Bundle makeAddMemberArgument(@NonNull ConvBean convBean) {
        Objects.requireNonNull(convBean);
        if (convBean.convType != 2) {
            throw new IllegalArgumentException("ConvBean must be a group conversation: " + convBean);
        }

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MODE, 1);
        bundle.putLong(EXTRA_CONV_ID, convBean.convId);
        return bundle;
    }

    /**
     * The bundle should come from one of the two helpers; onViewCreated throws on missing
     * arguments or an unknown mode.
     */
    public static CreateGroupConvFragment newInstance(@NonNull Bundle arguments) {
        Objects.requireNonNull(arguments);
        CreateGroupConvFragment fragment = new CreateGroupConvFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Context getPluginContext() {
        return getContext();
    }

    /**
     * Nullable; the callback gets the selected count once at the end of onViewCreated and again
     * after each selection change.
     */
    public void setCallback(@Nullable Callback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_create_group_conv, container, false);
    }

    /**
     * The order of steps matters: the adapter must exist before initArguments hands it the initial
     * members, and the search icon is updated last so it reflects both focus and the selection.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMyInfoBean = ChatUiSdk.getMyInfo();
        mImeHelper = new ImeHelper(getActivity());

        // 搜索框
        mSearchKeywordEditText = ViewHelper.findView(view, R.id.chatui_group_create_et_search_keyword);
        mSearchIconImageView = ViewHelper.findView(view, R.id.chatui_group_createiv_search_icon);
        mSearchKeywordEditText.addTextChangedListener(new SearchKeywordChangeWatcher());
        mSearchKeywordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateSearchIconVisibility();
            }
        });
        mSearchKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action only hides the keyboard, because SearchKeywordChangeWatcher
                // already searches on every text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mImeHelper.hideIme();
                    return true;
                }
                return false;
            }
        });

        // 已选择列表
        mSelectedAvatarAdapter = new SelectedAvatarAdapter();
        // Selection changes made from the avatar strip come back through onSelectionStatusChanged,
        // just like those from the child lists.
        mSelectedAvatarAdapter.setOnSelectionStatusChangeListener(this);

        mSelectedAvatarRecyclerView = ViewHelper.findView(view, R.id.chatui_group_create_rv_selected_avatar);
        mSelectedAvatarRecyclerView.setAdapter(mSelectedAvatarAdapter);
        mSelectedAvatarRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // 联系人列表
        mContactsListFragment = new CreateGroupContactsListFragment();
        mContactsListFragment.setCallback(this);
        // mCurrentShowingFragment is still null here, so the replace is committed.
        changeToContactsListFragment();

        initArguments();
        updateSearchIconVisibility();

        if (mCallback != null) {
            mCallback.onSelectedMemberCountChanged(mSelectedUserMap.size());
        }
    }

    /**
     * Reads the mode and initial members synchronously; in mode 1 it also starts a detail fetch,
     * and mConvBean stays null until that returns, so an early create click fails in
     * handleAddGroupMembers.
     */
    private void initArguments() {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("no argument set, see docs of newInstance()");
        }

        initMode(args);
        initReadOnlyInitialMemberMap(args);
        // Passes a new list built from the map values, so the adapter shows the initial members
        // without holding the read-only map.
        mSelectedAvatarAdapter.setInitialMembers(new ArrayList<>(mInitialMemberMap.values()));

        long convId = 0;//默认会话ID
        if (args != null) {
            convId = args.getLong(EXTRA_CONV_ID);
        }
        if (mCreateGroupMode == 1) {
            //添加群成员模式
            if (convId == 0) {
                // getLong returns 0 when the key is absent, so a create-style bundle that carries
                // mode 1 ends up here.
                throw new IllegalArgumentException("convId is null");
            }
            mCompositeSubscription.add(IM.getInstance().fetchConvDetail(convId, new LifecycleCallbackListener<ConvBean>(this) {
                @Override
                public void onResponseImpl(ConvBean convBean) {
                    if (convBean != null) {
                        mConvBean = convBean;
                        // Existing members are known only after this response; until then
                        // isUserReserved sees an empty set.
                        initReadOnlyExistingUserIdSet();
                    } else {
                        String error = getString(R.string.chatui_chat_wrong_argument);
                        ToastUtil.toast(getActivity(), error);
                        // Both a null body and an error close the hosting activity, because adding
                        // members cannot proceed without the conversation.
                        getActivity().finish();
                    }
                }

                @Override
                public void onErrorImpl(IMException e) {
                    String failGetConvDetailStr = getString(R.string.chatui_chat_wrong_argument);
                    ToastUtil.toast(getActivity(), failGetConvDetailStr);
                    Logg.w(TAG, failGetConvDetailStr, e);
                    getActivity().finish();
                }
            }));
        }
    }

    /**
     * Reserves the ucid of every current group member in mode 1, plus the current user's id; it is
     * called only from the mode 1 fetch callback.
     */
    private void initReadOnlyExistingUserIdSet() {
        final Set<String> existingUserIdSet = new HashSet<>();
        if (mCreateGroupMode == 1) {
            // 添加成员模式。
            for (ShortUserInfo member : mConvBean.members) {
                existingUserIdSet.add(member.ucid);
            }
        }
        existingUserIdSet.add(mMyInfoBean.userId);


        // Create an immutable wrapper in case of modification by mistake.
        if (Version.atLeast(Build.VERSION_CODES.N)) {
            mExistingUserIdSet = Collections.unmodifiableSet(existingUserIdSet);
        } else {
            mExistingUserIdSet = existingUserIdSet;
        }
    }

    /**
     * Duplicate ucids collapse and the last entry wins, so a list with two entries for "u1" leaves
     * one map entry.
     */
    private void initReadOnlyInitialMemberMap(@NonNull Bundle args) {
        List<ShortUserInfo> initialMembers = args.getParcelableArrayList(EXTRA_INITIAL_MEMBERS);
        if (CollectionUtil.isNotEmpty(initialMembers)) {
            // Turn into hashmap.
            HashMap<String, ShortUserInfo> initialMemberMap = new HashMap<>();
            for (ShortUserInfo userInfo : initialMembers) {
                initialMemberMap.put(userInfo.ucid, userInfo);
            }

            // Create an immutable wrapper in case of modification by mistake.
            mInitialMemberMap = Collections.unmodifiableMap(initialMemberMap);
        } else {
            mInitialMemberMap = Collections.emptyMap();
        }
    }

    private void initMode(@NonNull Bundle args) {
        mCreateGroupMode = args.getInt(EXTRA_MODE);//创建会话，默认模式为0
        if (mCreateGroupMode != 1
                && mCreateGroupMode != 0) {
            throw new IllegalArgumentException("invalid mode = " + mCreateGroupMode);
        }
    }

    /**
     * The reference check makes repeated calls cheap, for example on every keystroke that leaves
     * the keyword blank.
     */
    private void changeToContactsListFragment() {
        if (mCurrentShowingFragment != mContactsListFragment) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.chatui_fragment_group_create_conv_user_list_container,
                            mContactsListFragment)
                    .commitAllowingStateLoss();
            mCurrentShowingFragment = mContactsListFragment;
        }
    }

    /**
     * The search child gets this fragment as its callback, so its selections also arrive in
     * onSelectionStatusChanged.
     */
    private void changeToSearchContactFragmentIfNeeded() {
        if (mSearchContactFragment == null) {
            mSearchContactFragment = new CreateGroupSearchContactsFragment();
            mSearchContactFragment.setCallback(this);
        }

        if (mCurrentShowingFragment != mSearchContactFragment) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.chatui_fragment_group_create_conv_user_list_container,
                            mSearchContactFragment)
                    .commitAllowingStateLoss();
            mCurrentShowingFragment = mSearchContactFragment;
        }
    }

    @Nullable
    @Override
    public String getMyUserId() {
        return mMyInfoBean != null ? mMyInfoBean.userId : null;
    }

    /**
     * Reserved users are existing members, the current user and initial members; none of them are
     * stored in mSelectedUserMap.
     */
    @Override
    public boolean isUserReserved(@Nullable String userId) {
        return mExistingUserIdSet.contains(userId) || mInitialMemberMap.containsKey(userId);
    }

    @Override
    public boolean isUserSelected(@Nullable String userId) {
        return mSelectedUserMap.containsKey(userId);
    }

    /**
     * This is the central sync point: it updates the map and the strip, echoes the change to both
     * children with source 3, and when source is 2 while the search list is visible, returns to
     * the contacts list and clears the keyword.
     */
    @Override
    public void onSelectionStatusChanged(@NonNull ShortUserInfo userInfo, boolean selected, int source) {
        Logg.d(TAG, "SelectionStatusChange: name: %s, userId: %s, selected: %b", userInfo.name, userInfo.ucid, selected);

        if (selected) {
            mSelectedUserMap.put(userInfo.ucid, userInfo);
            mSelectedAvatarAdapter.addMember(userInfo);
        } else {
            mSelectedUserMap.remove(userInfo.ucid);
            mSelectedAvatarAdapter.removeMember(userInfo.ucid);
        }
        // The count given to mCallback comes from the adapter's item count, not from
        // mSelectedUserMap.
        final int itemCount = mSelectedAvatarAdapter.getItemCount();
        mSelectedAvatarRecyclerView.scrollToPosition(itemCount - 1);

        mContactsListFragment.onSelectionStatusChanged(userInfo, selected, 3);

        if (mSearchContactFragment != null) {
            mSearchContactFragment.onSelectionStatusChanged(userInfo, selected, 3);
        }

        // 从搜索模式返回普通模式。
        if (source == 2
                && mCurrentShowingFragment == mSearchContactFragment) {
            changeToContactsListFragment();
            // Clearing the text fires SearchKeywordChangeWatcher with a blank keyword, which calls
            // changeToContactsListFragment again; the reference check makes that second call do
            // nothing.
            mSearchKeywordEditText.setText(null);
        }

        updateSearchIconVisibility();

        if (mCallback != null) {
            mCallback.onSelectedMemberCountChanged(itemCount);
        }
    }

    /**
     * Returns the request subscription, or null when no user is chosen or the mode 1 details have
     * not loaded; in those null cases onCreateFailed is called at once and the loading view is
     * dismissed.
     */
    @Nullable
    public Subscription onClickCreateButton(@Nullable final CreateGroupCallback callback) {
        showProgressBar();

        // Create a clone.
        final List<String> userIdList = new ArrayList<>(mInitialMemberMap.keySet());
        userIdList.addAll(mSelectedUserMap.keySet());

        Logg.d(TAG, "CreateGroup, mode: %d, users: %s", mCreateGroupMode, userIdList);
        final Subscription subscription;
        if (!userIdList.isEmpty()) {
            switch (mCreateGroupMode) {
                case 0:
                    subscription = handleCreateConv(userIdList, callback);
                    break;
                case 1:
                    subscription = handleAddGroupMembers(userIdList, callback);
                    break;
                default:
                    throw new AssertionError("invalid mode = " + mCreateGroupMode);
            }
        } else {
            dismissProgressBar();
            if (callback != null) {
                callback.onCreateFailed(mCreateGroupMode);
            }
            subscription = null;
        }
        return subscription;
    }

    /**
     * Needs mConvBean from the mode 1 fetch; null means the details have not arrived yet.
     */
    private Subscription handleAddGroupMembers(List<String> userIdList, final CreateGroupCallback callback) {
        if (mConvBean == null) {
            dismissProgressBar();
            if (callback != null) {
                callback.onCreateFailed(mCreateGroupMode);
            }
            return null;
        }
        return IM.getInstance().addConvMembers(mConvBean.convId, userIdList,
                new LifecycleCallbackListener<BaseResponseInfo>(this) {
                    @Override
                    public void onResponseImpl(BaseResponseInfo response) {
                        final Context context = getContext();
                        if (response != null) {
                            // The server's error text is shown as a toast for both success and
                            // failure responses.
                            ToastUtil.toast(context, response.error);

                            if (callback != null) {
                                if (response.errno == 0) {
                                    // 回调只需要知道是否成功即可，不需要服务器的数据。
                                    //这里在保存一下数据
                                    mConvBean.members.addAll(mInitialMemberMap.values());
                                    mConvBean.members.addAll(mSelectedUserMap.values());
                                    callback.onCreateSucceed(mConvBean, mCreateGroupMode);
                                } else {
                                    callback.onCreateFailed(mCreateGroupMode);
                                }
                            }
                        } else {
                            ToastUtil.toast(context, R.string.chatui_group_create_add_group_member_failed);

                            if (callback != null) {
                                callback.onCreateFailed(mCreateGroupMode);
                            }
                        }
                        dismissProgressBar();
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        ToastUtil.toast(getContext(), R.string.chatui_group_create_add_group_member_failed);
                        Logg.e(TAG, "CreateGroup: addMember failed", e);

                        if (callback != null) {
                            callback.onCreateFailed(mCreateGroupMode);
                        }

                        dismissProgressBar();
                    }
                });
    }

    /**
     * convType depends only on the list size: one id gives 1 and any other count gives 2, so [a]
     * gives 1 and [a, b] gives 2; an empty list never reaches here.
     */
    private Subscription handleCreateConv(@NonNull List<String> userIdList, @Nullable final CreateGroupCallback callback) {
        // 单人为单聊（1），多人为群聊（2）
        final int convType;
        if (userIdList.size() != 1) {
            convType = 2;
        } else {
            convType = 1;
        }
        return IM.getInstance().createConv(userIdList, convType,
                new LifecycleCallbackListener<ConvCreateBean>(this) {
                    @Override
                    public void onResponseImpl(ConvCreateBean response) {
                        Logg.d(TAG, "CreateGroupSucceed: " + response);
                        final Context context = getContext();
                        // Success needs a non-null response, non-null data and errno 0; otherwise
                        // the server message is shown if there is a response, and a generic string
                        // if not.
                        if (response != null && response.data != null && response.errno == 0) {
                            ToastUtil.toast(context, response.error);

                            if (callback != null) {
                                callback.onCreateSucceed(response.data, mCreateGroupMode);
                            }
                        } else {
                            if (response != null) {
                                ToastUtil.toast(context, response.error);
                            } else {
                                ToastUtil.toast(context, R.string.chatui_group_create_create_group_failed);
                            }

                            if (callback != null) {
                                callback.onCreateFailed(mCreateGroupMode);
                            }
                        }

                        dismissProgressBar();
                    }

                    @Override
                    public void onErrorImpl(IMException e) {
                        ToastUtil.toast(getContext(), R.string.chatui_group_create_create_group_failed);
                        Logg.e(TAG, "CreateGroup failed", e);
                        if (callback != null) {
                            callback.onCreateFailed(mCreateGroupMode);
                        }
                        dismissProgressBar();
                    }
                });
    }

    /**
     * The loading view is created once and reused for every request.
     */
    private void showProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new ModalLoadingView(getActivity());
        }
        mProgressBar.show();
    }

    private void dismissProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.dismiss();
        }
    }

    /**
     * The icon is visible only when the box lacks focus and nothing is selected; focusing the box
     * or selecting one user hides it.
     */
    private void updateSearchIconVisibility() {
        boolean show;
        if (!mSearchKeywordEditText.hasFocus() && mSelectedUserMap.isEmpty()) {
            show = true;
        } else {
            show = false;
        }
        mSearchIconImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface Callback {
        void onSelectedMemberCountChanged(int count);
    }

    /**
     * Both methods receive the mode; onCreateSucceed gets the server's conversation in mode 0 and
     * the locally extended mConvBean in mode 1.
     */
    public interface CreateGroupCallback {
        void onCreateSucceed(@NonNull ConvBean conv, int mode);

        void onCreateFailed(int mode);
    }

    /**
     * Runs on every edit: a blank or whitespace-only keyword shows the contacts list, and any
     * other text shows the search list and runs performSearch with the trimmed keyword.
     */
    class SearchKeywordChangeWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            final String searchKeyword = s.toString().trim();

            if (TextUtils.isEmpty(searchKeyword)) {
                changeToContactsListFragment();
            } else {
                changeToSearchContactFragmentIfNeeded();
                mSearchContactFragment.performSearch(getContext(), searchKeyword);
            }
        }
    }
}
