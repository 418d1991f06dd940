/*
 * Lets the user pick one member of a conversation to mention and returns that member to the
 * calling fragment. The launcher passes only the conversation id, and onCreate then fetches the
 * conversation detail. When the detail arrives it fills the list with every member except the
 * current user, and the admin also gets a "mention all" row. Text typed in the search box narrows
 * that same list through an Rx pipeline. An empty box restores the full list. Tapping a row sets
 * the chosen member as the RESULT_OK intent extra and finishes.
 */
package com.cydetec.sdk.chatui.conv.chat.at;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.simplified.SimpleTextWatcher;
import com.cydetec.common.ui.utils.ImeHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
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

public class AtSomeoneActivity extends ChatUiBaseActivity {
    public static final String EXTRA_CONV_ID = "com.cydetec.sdk.chatui.chat.convId";
    public static final String USER_INFO_TO_AT =
            "com.cydetec.sdk.chatui.conv.chat.at.user_info_to_at";
    /**
     * The ucid given to the synthetic "mention all" row built in showAllMember, so callers can
     * tell it apart from a real member.
     */
    public static final String AT_ALL_UCID = "0";

    private long mConvId;
    private String mMyUserId;
    private ImeHelper mImeHelper;
    private ConvBean mConvBean;
    private TextView mSearchHintTv;
    private ImageView mSearchDeleteIv;
    private EditText mSearchInputEt;
    private LinearLayout mSearchLayout;
    /**
     * The rows shown by the adapter, in list order; item clicks index into it by position, so it
     * must match what the adapter displays.
     */
    private List<ShortUserInfo> mAtMembersItems;
    /**
     * The search currently in flight. It is replaced on each call to doSearch and cancelled on
     * every text change.
     */
    private Subscription mSearchSubscription;
    private final TrimOnAddCompositeSubscription mCompositeSubscription
            = new TrimOnAddCompositeSubscription();
    private AtSomeoneAdapter mAdapter;

    /**
     * Only the conversation id travels in the intent. The rest of the conversation is fetched
     * again in onCreate. The result comes back under USER_INFO_TO_AT.
     */
    public static void startActivityForResult(Fragment fragment, ConvBean convBean, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AtSomeoneActivity.class);
        intent.putExtra(EXTRA_CONV_ID, convBean.convId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_at_someone);

        mImeHelper = new ImeHelper(this);

        initViews();

        Bundle extras = getIntent().getExtras();
        // getLong yields 0 when the key is absent, so 0 is treated the same as a missing argument.
        mConvId = extras != null ? extras.getLong(EXTRA_CONV_ID) : 0;
        if (extras == null || mConvId == 0) {
            Toast.makeText(this, R.string.chatui_chat_wrong_argument, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mMyUserId = ConvUiHelper.getMyUserId();

        // The fetch is kept in the composite so that onDestroy can cancel it and its callbacks
        // won't touch a finished activity.
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvId, new CallBackListener<ConvBean>() {

            @Override
            public void onResponse(ConvBean response) {
                // A null detail is handled like an error: toast and close, since showAllMember
                // needs the members and admin.
                if (null != response) {
                    mConvBean = response;
                    showAllMember();
                } else {
                    String failGetConvDetailStr = getString(R.string.chatui_chat_wrong_argument);
                    ToastUtil.toast(AtSomeoneActivity.this, failGetConvDetailStr);
                    finish();
                }
            }

            @Override
            public void onError(IMException e) {
                String failGetConvDetailStr = getString(R.string.chatui_chat_wrong_argument);
                ToastUtil.toast(AtSomeoneActivity.this, failGetConvDetailStr);
                Logg.w(TAG, failGetConvDetailStr, e);
                finish();
            }
        }));
    }

    private void initViews() {
        TextView titleTextView = findView(R.id.base_title_center_title);
        titleTextView.setText(R.string.chatui_at_someone_title);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return of 1 from the analytics bridge ends the handler early; the same check
                // guards every click handler here.
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                AtSomeoneActivity.this.finish();
            }
        });

        mSearchLayout = findView(R.id.chatui_at_someone_search_layout);
        mSearchHintTv = findView(R.id.chatui_at_someone_search_hint_tv);
        mSearchInputEt = findView(R.id.chatui_at_someont_search_input_et);
        mSearchDeleteIv = findView(R.id.chatui_at_someone_search_delete_icon);
        mSearchDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                mSearchInputEt.setText("");
            }
        });
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                mSearchHintTv.setVisibility(View.GONE);
                mSearchInputEt.setVisibility(View.VISIBLE);
                mSearchInputEt.requestFocus();
                // Posted rather than called directly, so the keyboard request runs on a later
                // main-loop pass, after the field has become visible and taken focus.
                mSearchInputEt.post(new Runnable() {
                    @Override
                    public void run() {
                        mImeHelper.showIme(mSearchInputEt);
                    }
                });
            }
        });
        mSearchInputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with an empty field swaps back to the hint. Typed text keeps the
                // input visible.
                if (!hasFocus && TextUtils.isEmpty(mSearchInputEt.getText())) {
                    mSearchHintTv.setVisibility(View.VISIBLE);
                    mSearchInputEt.setVisibility(View.GONE);
                }
            }
        });
        mSearchInputEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty input filters the members. Empty input rebuilds the full list,
                // including the "mention all" row for the admin. A search still running for the
                // previous text is dropped first.
                if (mSearchSubscription != null) {
                    mSearchSubscription.unsubscribe();
                }
                if (!TextUtils.isEmpty(s)) {
                    mSearchDeleteIv.setVisibility(View.VISIBLE);
                    // Typing before the conversation detail has loaded only toggles the delete
                    // icon; no list is built until mConvBean is set.
                    if (mConvBean != null) {
                        doSearch(s.toString());
                    }
                } else {
                    mSearchDeleteIv.setVisibility(View.GONE);
                    if (mConvBean != null) {
                        showAllMember();
                    }
                }
            }
        });

        ListView membersListView = findView(R.id.lv_members);
        mAdapter = new AtSomeoneAdapter(this);
        membersListView.setAdapter(mAdapter);
        membersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AnalyticsEventsBridge.onItemClick(parent, view, position, id) == 1) {
                    return;
                }
                // The size check ignores positions beyond the current list, for example a click
                // that lands while a search has just cleared it.
                if (null != mAtMembersItems && mAtMembersItems.size() > position) {
                    ShortUserInfo shortUserInfo = mAtMembersItems.get(position);
                    if (null != shortUserInfo) {
                        Intent intent = new Intent();
                        intent.putExtra(USER_INFO_TO_AT, shortUserInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    private void showAllMember() {
        // Builds a fresh list each time, sized to the member count. Example: members me, B, C with
        // me as admin gives [mention all, B, C]; as a non-admin it gives [B, C].
        mAtMembersItems = new ArrayList<>(mConvBean.members.size());
        // Only the conversation admin gets the "mention all" entry
        if (mMyUserId.equals(mConvBean.admin)) {
            ShortUserInfo atedAllUser = new ShortUserInfo();
            atedAllUser.name = getString(R.string.chatui_at_some_all);
            atedAllUser.ucid = AT_ALL_UCID;
            atedAllUser.avatar = mConvBean.avatarUrl;
            mAtMembersItems.add(atedAllUser);
        }
        // Skips the current user by ucid, so nobody can mention themselves.
        for (ShortUserInfo member : mConvBean.members) {
            if (!TextUtils.equals(mMyUserId, member.ucid)) {
                mAtMembersItems.add(member);
            }
        }
        mAdapter.setDatas(mAtMembersItems);
    }

    /**
     * The key is lowercased once. Each member's name, pinyin name and org is lowercased and
     * checked with contains, so "Li" matches a name "lily" or an org "LIMITED". The current user
     * is filtered out as in showAllMember. Filtering runs on the computation scheduler. Results
     * are delivered on the main thread, where they are appended one by one to mAtMembersItems. The
     * adapter is refreshed once, on completion.
     */
    private void doSearch(@NonNull final String key) {
        final String keyInLowcase = key.toLowerCase();
        mSearchSubscription = Observable.from(mConvBean.members)
                .subscribeOn(Schedulers.computation())
                .filter(new Func1<ShortUserInfo, Boolean>() {
                    @Override
                    public Boolean call(ShortUserInfo shortUserInfo) {
                        return !TextUtils.equals(mMyUserId, shortUserInfo.ucid) &&
                                (matchName(shortUserInfo, keyInLowcase)
                                        || matchNamePinYin(shortUserInfo, keyInLowcase)
                                        || matchOrg(shortUserInfo, keyInLowcase));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the search subscribes, emptying the shared list before matches
                        // are appended; without it the new results would follow the previous ones.
                        mAtMembersItems.clear();
                    }
                })
                .subscribe(new Subscriber<ShortUserInfo>() {
                    @Override
                    public void onCompleted() {
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ShortUserInfo shortUserInfo) {
                        mAtMembersItems.add(shortUserInfo);
                    }
                });
    }

    /**
     * A null or empty name never matches; likewise for pinyin and org below.
     */
    private boolean matchName(ShortUserInfo shortUserInfo, String key) {
        String name = shortUserInfo.name;
        return !TextUtils.isEmpty(name) && name.toLowerCase().contains(key);
    }

    private boolean matchNamePinYin(ShortUserInfo shortUserInfo, String key) {
        String namePinYin = shortUserInfo.namePinyin;
        return !TextUtils.isEmpty(namePinYin) && namePinYin.toLowerCase().contains(key);
    }

    private boolean matchOrg(ShortUserInfo shortUserInfo, String key) {
        String org = shortUserInfo.org;
        return !TextUtils.isEmpty(org) && org.toLowerCase().contains(key);
    }

    @Override
    protected void onDestroy() {
        // Cancels everything held in the composite, which here is the conversation-detail fetch.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
