/*
 * Hosts a chat conversation screen made of a pull-to-refresh message list, a top bar, a text input
 * row and a bottom area that switches between an emoticon panel and a function panel.
 * onViewCreated builds a ChatConvCreator around the mChatView object, wires the views, then hands
 * the fragment arguments to the creator. Once mChatView.setPresenter stores a presenter, the
 * presenter drives the list, input, loading overlays and pull-to-refresh through that same object.
 * User actions go the other way, from input callbacks and panel callbacks to the presenter, and
 * are guarded by checkConversationCreated so nothing is forwarded while no presenter exists. Two
 * EventBus subscriptions on the main thread, for image clicks and assistant suggestions, are live
 * from onViewCreated to onDestroyView.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.refresh.CommonPullToRefreshView;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.common.ui.widget.MyAlertDialog;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionFragment;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionInteractions;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.conv.chat.emoticon.ChatEmoticonFragment;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.conv.chat.presenter.FastReadPosition;
import com.cydetec.sdk.chatui.conv.chat.presenter.IChatContract;
import com.cydetec.sdk.chatui.conv.chat.topbar.ChatTopBarController;
import com.cydetec.sdk.chatui.conv.chat.topbar.IChatTopBarController;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.ChatInputLayout;
import com.cydetec.sdk.chatui.view.TopBarLayout;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;
import com.cydetec.sdk.im.service.IMService;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the ConversationChangedListener of its own ChatConvCreator: it updates the top bar and
 * the function panel, then forwards enter and quit events to an optional outer listener.
 */
public class ChatFragment extends ChatUiBaseFragment implements ConversationChangedListener {

    private ChatAdapter mAdapter;
    private ListView mListView;
    private CommonPullToRefreshView mPullToRefreshView;
    /**
     * Wanted enabled state for pull-to-refresh, kept apart from the view so a setPtrEnable call
     * made before the view exists is applied when initView runs.
     */
    private boolean mPtrEnable = true;
    private ModalLoadingView mProgressBar;
    private TopBarLayout mTopBarLayout;
    private View mFastReadPrompt;
    /**
     * List position that the fast-read prompt jumps to, or -1 when no prompt target is active; the
     * scroll listener compares the first visible item against it.
     */
    private int mFastReadPromptPosition = -1;

    private View mView;
    private LinearLayout mAccountLoadingLayout;
    /**
     * Created on first use and reused; it holds the pending 5000 ms auto-hide of the account
     * loading overlay.
     */
    private Handler mAccountLoadingHandler;
    private ImageView mAccountLoadingIv;
    /**
     * Set by hideAccountMenuClickLoading so the self-restarting rotation loop stops at its next
     * end callback instead of starting another turn.
     */
    private boolean mShouldStopLoadingAnimation;

    /**
     * 设置底部视图的选项
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHOW_VIEW_NONE, TOGGLE_VIEW_EMOTICON, TOGGLE_VIEW_MORE_FUNCTION, SHOW_VIEW_IME, HIDE_VIEW})
    public @interface SHOW_VIEW {
    }

    /**
     * Values accepted by changeBottomView; the source-retention IntDef only lets lint check
     * callers and leaves nothing at runtime.
     */
    public static final int SHOW_VIEW_NONE = 0x01; // 不显示
    public static final int TOGGLE_VIEW_EMOTICON = 0x02; // 展开或收起表情控件
    public static final int TOGGLE_VIEW_MORE_FUNCTION = 0x03; // 展开或收起更多功能控件
    public static final int SHOW_VIEW_IME = 0x04; // 显示输入法
    public static final int HIDE_VIEW = 0x05; // 隐藏所有

    private ChatInputLayout mChatInputView;

    /**
     * Delay in milliseconds before jumping to the end of the list after a bottom panel or the IME
     * is opened.
     */
    private static final int SCROLL_TO_END_DELAY_MILLIS = 500;
    /**
     * Bottom panels already added to the container; later switches to one of them use show instead
     * of adding it a second time.
     */
    private List<ChatUiBaseFragment> mAddedBottomFragments = new ArrayList<>();
    /**
     * Panel shown in the bottom container right now, or null when no panel is shown.
     */
    private ChatUiBaseFragment mCurrentBottomFragment = null;

    private ChatEmoticonFragment mEmoticonFragment;
    private ChatFunctionFragment mFunctionFragment;
    private IChatTopBarController mChatTopBarController;

    /**
     * The bundle is only stored here; it is read in onViewCreated, where
     * ChatConvCreator.handleArguments receives it.
     */
    public static ChatFragment newInstance(Bundle bundle) {
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    /**
     * Build Args for {@link #newInstance}.
     */
    public static IUserInfo buildIntentExtras(String src) {
        return new ChatFragmentExtrasBuilder(src);
    }

    /**
     * Build Args for {@link #newInstance}.
     */
    public static IUserInfo buildIntentExtras() {
        return new ChatFragmentExtrasBuilder();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_chat_pull_refresh, container, false);
    }

    @Override
    public Context getPluginContext() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        // The creator has to exist before initView, because initListView asks it for the chat
        // context when it builds the adapter.
        mChatConvCreator = new ChatConvCreator(mChatView, ChatUiSdk.getChatMsgOperationDependency());
        mChatConvCreator.setConversationChangedListener(this);
        // The callback field is read only here, so setPresenterCreatorCallback must run before the
        // view is created for the callback to take effect.
        mChatConvCreator.setCreatorCallback(mPresenterCreatorCallback);
        initView(view);
        // Arguments are handled only after initView, so the views reached through mChatView
        // already exist by then.
        mChatConvCreator.handleArguments(getArguments());
        // Matched by the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
    }

    public void resetConversation(@NonNull Bundle bundle) {
        // Passes a new argument bundle to the existing creator so the same fragment can switch to
        // another conversation.
        mChatConvCreator.resetConversation(bundle);
    }

    public void setConversationChangedListener(ConversationChangedListener conversationChangedListener) {
        // The listener is read on every enter or quit event, so it can be set or replaced at any
        // time.
        this.mConversationChangedListener = conversationChangedListener;
    }

    public void setPresenterCreatorCallback(ChatConvCreator.ChatPresenterCreatorCallback callback) {
        this.mPresenterCreatorCallback = callback;
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors setup: the connectivity receiver and EventBus registration go first,
        // then the creator ends the conversation and releases its resources, then the presenter,
        // if any, releases its own.
        if (mChatTopBarController != null) {
            mChatTopBarController.unregisterConnectivityChangeReceiver();
        }
        EventBus.getDefault().unregister(this);
        mChatConvCreator.callConversationQuit();
        mChatConvCreator.releaseResources();
        if (mChatPresenter != null) {
            mChatPresenter.releaseResources();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen asks the IM service to sync messages and then marks the
        // conversation read, which does nothing while no presenter exists.
        IMService.sendSyncMsgBroadcastReceiver(IMManager.getInstance().getContext());
        markReadConv();
    }

    @Override
    public void onStop() {
        // 更新草稿
        if (mChatPresenter != null) {
            mChatPresenter.updateConversationDraftStatus();
        }
        super.onStop();
    }

    private void initView(View view) {
        // pull to refresh
        mPullToRefreshView = ViewHelper.findView(view, R.id.chat_pull_to_refresh_layout);
        // Applies any state set through setPtrEnable before this view existed.
        mPullToRefreshView.setEnabled(mPtrEnable);
        // progress bar
        mProgressBar = new ModalLoadingView(getActivity());
        // top bar
        mTopBarLayout = (TopBarLayout) view.findViewById(R.id.chat_top_bar_layout);
        mChatTopBarController = new ChatTopBarController(getActivity(), mTopBarLayout);
        // Paired with unregisterConnectivityChangeReceiver in onDestroyView.
        mChatTopBarController.registerConnectivityChangeReceiver();
        // list view
        initListView(view);
        // input
        mChatInputView = (ChatInputLayout) view.findViewById(R.id.chatui_input_text_layout);
        // Callbacks that need the presenter go through checkConversationCreated, which shows a
        // toast and drops the action while no presenter exists; panel toggles and sending are
        // handled inside the fragment.
        mChatInputView.setChatInputCallback(new ChatInputLayout.ChatInputCallback() {
            @Override
            public void onAtCharacterInput() {
                if (checkConversationCreated()) {
                    mChatPresenter.onAtCharacterInput();
                }
            }

            @Override
            public void onAccountMenuClicked(AccountMenuButtonInfo accountMenuButtonInfo) {
                if (checkConversationCreated()) {
                    mChatPresenter.onClickAccountMenu(accountMenuButtonInfo);
                }
            }

            @Override
            public void onAccountSubMenuClicked(AccountMenuSubButtonInfo accountMenuSubButtonInfo) {
                if (checkConversationCreated()) {
                    mChatPresenter.onClickAccountSubMenu(accountMenuSubButtonInfo);
                }
            }

            @Override
            public void onMoreButtonClicked() {
                changeBottomView(TOGGLE_VIEW_MORE_FUNCTION);
            }

            @Override
            public void onSendButtonClicked() {
                sendTextMessage();
            }

            @Override
            public void onEmotionButtonClicked() {
                changeBottomView(TOGGLE_VIEW_EMOTICON);
            }

            @Override
            public void onShowInputButtonClicked() {
                // Closes both the keyboard and any open panel.
                mChatInputView.hideIme();
                changeBottomView(HIDE_VIEW);
            }

            @Override
            public void onEditTextTouched() {
                // Touching the text field hides the open panel; the IME state is not changed here.
                changeBottomView(HIDE_VIEW);
            }
        });
        // functions
        initBottomExtendedLayout();
    }

    /**
     * Inflates the loading overlay from its ViewStub on first use and caches its views, then shows
     * it, restarts the rotation and schedules an automatic hide after 5000 ms.
     */
    private void showAccountMenuClickLoading() {
        if (mAccountLoadingLayout == null) {
            ViewStub viewStub = mView.findViewById(R.id.official_account_loading);
            // If the stub is missing the layout field stays null, and the rest of the method does
            // nothing.
            if (viewStub != null) {
                viewStub.inflate();
                mAccountLoadingLayout = mView.findViewById(R.id.chatui_account_loading_ll);
                mAccountLoadingIv = mView.findViewById(R.id.chatui_account_loading_iv);
            }
        }
        if (mAccountLoadingLayout != null) {
            mAccountLoadingLayout.setVisibility(View.VISIBLE);
            mShouldStopLoadingAnimation = false;

            if (mAccountLoadingHandler == null) {
                mAccountLoadingHandler = new Handler();
            }
            // Removes any pending hide from an earlier call, so each call restarts the full
            // window; a second click 3 s after the first keeps the overlay up until 8 s after the
            // first.
            mAccountLoadingHandler.removeCallbacksAndMessages(null);
            mAccountLoadingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideAccountMenuClickLoading();
                }
            }, 5000L);
            startAccountLoadingAnimator();
        }
    }

    /**
     * Turns the icon from 0 to 360 degrees over 1000 ms at constant speed and calls itself again
     * from onAnimationEnd, forming a loop that runs until mShouldStopLoadingAnimation is true.
     */
    private void startAccountLoadingAnimator() {
        if (!mShouldStopLoadingAnimation) {
            // The reset is needed because rotation(360f) animates to an absolute angle; without
            // it, every turn after the first would already start at 360 and the icon would not
            // move.
            mAccountLoadingIv.setRotation(0f);
            mAccountLoadingIv.animate().rotation(360f).setDuration(1000).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    startAccountLoadingAnimator();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    /**
     * Does nothing until the overlay has been inflated; setting the flag first makes the loop end
     * at the next onAnimationEnd instead of restarting.
     */
    private void hideAccountMenuClickLoading() {
        if (mAccountLoadingLayout != null) {
            mShouldStopLoadingAnimation = true;
            mAccountLoadingIv.clearAnimation();
            mAccountLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Among entries with show true, picks the one with the largest minShowPosition, where the
     * first one wins on ties, shows its desc and stores its position. Example: minShowPosition 3,
     * 7 and 9, with show false only on the 9 entry, selects the 7 entry.
     */
    private void showFastReadPopWindow(@NonNull List<FastReadPosition> fastReadPositions) {
        String fastReadHint;
        int position;
        int index = -1;
        int maxPosition = -1;
        for (int i = 0; i < fastReadPositions.size(); i++) {
            if (fastReadPositions.get(i).minShowPosition > maxPosition &&
                    fastReadPositions.get(i).show) {
                maxPosition = fastReadPositions.get(i).minShowPosition;
                index = i;
            }
        }
        if (index == -1) {
            mFastReadPromptPosition = -1;
        } else {
            FastReadPosition fastReadPosition = fastReadPositions.get(index);
            fastReadHint = fastReadPosition.desc;
            position = fastReadPosition.position;
            // A chosen entry with position -1 clears the target and shows nothing.
            if (position == -1 || !fastReadPosition.show) {
                mFastReadPromptPosition = -1;
                return;
            }
            // The prompt is inflated once; later calls reuse the returned view.
            if (mFastReadPrompt == null) {
                ViewStub fastReadPromptStub = mView.findViewById(R.id.fast_read_prompt);
                if (fastReadPromptStub == null) {
                    return;
                }
                mFastReadPrompt = fastReadPromptStub.inflate();
            }
            mFastReadPrompt.setVisibility(View.VISIBLE);
            TextView textView = mFastReadPrompt.findViewById(R.id.fast_read_prompt_tv);
            textView.setText(fastReadHint);
            mFastReadPromptPosition = position;
            // Removes the shown entry from the caller's list, so each click moves on to the best
            // remaining entry until none is left and the target falls back to -1.
            fastReadPositions.remove(fastReadPosition);
            // A click scrolls to the stored position, hides the prompt and runs the selection
            // again on the shortened list; the scroll listener also fires this click when the list
            // moves above the target.
            mFastReadPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The body runs only when the analytics bridge returns a value other than 1.
                    if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                        mListView.smoothScrollToPosition(mFastReadPromptPosition);
                        mFastReadPrompt.setVisibility(View.GONE);
                        showFastReadPopWindow(fastReadPositions);
                    }
                }
            });
        }
    }

    private void initListView(View rootView) {
        // Built from the creator's chat context, so mChatConvCreator must already be set.
        mAdapter = new ChatAdapter(getContext(), mChatConvCreator.getChatContext());
        mListView = ViewHelper.findView(rootView, R.id.chat_list_view);
        // Normal transcript mode scrolls to new items on a data change only when the last item is
        // already visible, so reading older messages is not interrupted.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mListView.setAdapter(mAdapter);
        mPullToRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no presenter, the header is closed on the next frame so the spinner does
                // not stay up; otherwise the presenter gets the current messages, and the refresh
                // ends when ptrRefreshComplete is called on mChatView.
                if (mChatPresenter == null) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshView.refreshComplete();
                        }
                    });
                } else {
                    List<Msg> datas = mAdapter.getDatas();
                    mChatPresenter.onPtrRefreshBegin(datas);
                }
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch-down on the list closes the IME and the open panel; returning false
                // leaves the event to the list, so scrolling and clicks still work.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    changeBottomView(SHOW_VIEW_NONE);
                }
                return false;
            }
        });

        // 列表项移入回收堆时交给 adapter 回收
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Hands each row view that goes to the scrap heap to the adapter.
                mAdapter.recycleView(view);
            }
        });

        // Reaching the top starts a refresh by itself with a 400 ms header close and no kept
        // header; when scrolling comes to rest at the top, the header is set back to a 1000 ms
        // close and is kept while refreshing.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int scrollState;
            int lastFirstVisibleItem = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Context context = getContext();
                this.scrollState = scrollState;
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (lastFirstVisibleItem == 0) {
                            mPullToRefreshView.setDurationToCloseHeader(1000);
                            mPullToRefreshView.setKeepHeaderWhenRefresh(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no target the position is -1 and no index is below it, so the prompt is
                // clicked only while a target exists and the user has scrolled above it; for
                // example, target 40 with first visible 35 fires the click.
                if (firstVisibleItem < mFastReadPromptPosition && mFastReadPrompt != null) {
                    mFastReadPrompt.performClick();
                }
                // Comparing with the previous value starts autoRefresh only on the move to the
                // top, not on each scroll event while the list stays there.
                if (firstVisibleItem == 0 && lastFirstVisibleItem != firstVisibleItem) {
                    mPullToRefreshView.setDurationToCloseHeader(400);
                    mPullToRefreshView.setKeepHeaderWhenRefresh(false);
                    mPullToRefreshView.autoRefresh(true, 400);
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Builds both panels and connects their callbacks to the presenter; showFragment adds them to
     * the container only when they are first opened.
     */
    private void initBottomExtendedLayout() {
        // emotion
        mEmoticonFragment = ChatEmoticonFragment.newInstance();
        // 设置回调接口
        mEmoticonFragment.setChatEmoticonInteractions(new ChatEmoticonFragment.ChatEmoticonInteractions() {

            @Override
            public void sendGifEmoticon(GifEmoticonMsgBean emoticonBean) {
                if (checkConversationCreated()) {
                    mChatPresenter.sendGifEmoticon(emoticonBean);
                }
            }
        });

        // functions
        mFunctionFragment = ChatFunctionFragment.newInstance(new ChatFunctionInteractions() {
            @Override
            public void onFunctionClicked(@NonNull ChatFunctionItem item) {
                if (checkConversationCreated()) {
                    mChatPresenter.onChatFunctionClicked(item);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.i(TAG, "onActivityResult: requestCode: %d, resultCode: %d", requestCode, resultCode);
        // The presenter gets the result first; only results it does not handle reach the
        // superclass.
        if (!mChatPresenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatImageClicked(ChatImageClickEvent event) {
        mAdapter.onChatImageClicked(event);
    }

    /**
     * Applies one SHOW_VIEW action in a single transaction, committed only when it holds
     * operations; commitAllowingStateLoss lets this run after the state has been saved without
     * throwing.
     */
    private void changeBottomView(@SHOW_VIEW int viewId) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (viewId) {
            case TOGGLE_VIEW_EMOTICON:
                // A second press on the same button closes the panel through SHOW_VIEW_NONE, which
                // builds and commits its own transaction and leaves this one unused.
                if (mCurrentBottomFragment == mEmoticonFragment) {
                    // 再次点击时收起
                    changeBottomView(SHOW_VIEW_NONE);
                    return; // should return instead of commit
                }
                showFragment(ft, mEmoticonFragment);
                scrollToBottomDelayed();
                break;

            case TOGGLE_VIEW_MORE_FUNCTION:
                if (mCurrentBottomFragment == mFunctionFragment) {
                    // 再次点击时收起
                    changeBottomView(SHOW_VIEW_NONE);
                    return; // should return instead of commit
                }
                showFragment(ft, mFunctionFragment);
                scrollToBottomDelayed();
                break;

            case SHOW_VIEW_IME:
                // The nested HIDE_VIEW call commits its own transaction, so this outer one stays
                // empty and is not committed.
                changeBottomView(HIDE_VIEW);
                mChatInputView.showIme();
                scrollToBottomDelayed();
                break;

            case SHOW_VIEW_NONE:
                mChatInputView.hideIme();
                changeBottomView(HIDE_VIEW);
                break;

            case HIDE_VIEW:
                // The panel is only hidden; it stays added, so showFragment can show it again
                // later.
                if (mCurrentBottomFragment != null) {
                    ft.hide(mCurrentBottomFragment);
                    mCurrentBottomFragment = null;
                }
                break;
        }
        if (!ft.isEmpty()) {
            ft.commitAllowingStateLoss();
        }
    }

    private void scrollToBottomDelayed() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToEndOfList();
            }
        }, SCROLL_TO_END_DELAY_MILLIS);
    }

    /**
     * Does nothing when the fragment is already the current one; otherwise it hides the current
     * panel, adds the fragment the first time or shows it on later calls, closes the IME and
     * records the fragment as current.
     */
    private void showFragment(FragmentTransaction ft, ChatUiBaseFragment fragment) {
        if (mCurrentBottomFragment != fragment) {
            if (mCurrentBottomFragment != null) {
                ft.hide(mCurrentBottomFragment);
            }
            if (mAddedBottomFragments.contains(fragment)) {
                ft.show(fragment);
            } else {
                ft.add(R.id.chatui_bottom_extended_layout_container, fragment);
                mAddedBottomFragments.add(fragment);
            }
            mChatInputView.hideIme();
            mCurrentBottomFragment = fragment;
        }
    }

    private void sendTextMessage() {
        if (checkConversationCreated()) {
            String inputText = mChatInputView.getText().toString();
            // Input that StringUtil.isBlanks accepts is cleared without being sent; any other
            // input is sent and then cleared.
            if (StringUtil.isBlanks(inputText)) {
                mChatInputView.setText("");
            } else {
                mChatPresenter.sendInputtedText(inputText);
                mChatInputView.setText("");
            }
        }
    }

    /**
     * A null presenter means the conversation is not available: the user sees a toast, a warning
     * is logged, and false tells the caller to drop the action.
     */
    private boolean checkConversationCreated() {
        boolean created;
        if (mChatPresenter == null) {
            ToastUtil.toast(getContext(), R.string.chatui_chat_conv_creation_failed);
            Logg.w(TAG, "checkConversationCreated: conversation not created");
            created = false;
        } else {
            created = true;
        }
        return created;
    }

    public void checkInGroupStatus(boolean inChatGroup) {
        // Members get the mask hidden and its listener removed. Non-members first get the IME and
        // panels closed, then the mask is shown, and taps on it show a prompt.
        View mask = ViewHelper.findView(mView, R.id.chatui_chat_input_disabled_mask);
        if (inChatGroup) {
            mask.setOnClickListener(null);
            mask.setVisibility(View.GONE);
        } else {
            changeBottomView(SHOW_VIEW_NONE);
            mask.setVisibility(View.VISIBLE);
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 != AnalyticsEventsBridge.onViewClick(v, this)) {
                        ToastUtil.toast(getActivity(), R.string.chatui_chat_not_in_group_prompt_msg);
                    }
                }
            });
        }
    }

    /**
     * Nothing is marked when either the presenter or its sender is null.
     */
    private void markReadConv() {
        if (mChatPresenter != null) {
            IChatContract.ISender sender = mChatPresenter.getSender();
            if (sender != null) {
                sender.markRead();
            }
        }
    }

    private void scrollToEndOfList() {
        // A position equal to the item count is one past the last index, which aims the selection
        // at the end of the list.
        mListView.setSelection(mAdapter.getCount());
    }

    @Override
    public void onConversationEnter(@NonNull ConvBean convBean) {
        if (mChatTopBarController != null) {
            mChatTopBarController.setConvBean(convBean);
        }
        if (mFunctionFragment != null) {
            mFunctionFragment.onConversationEnter(convBean);
        }
        if (mConversationChangedListener != null) {
            mConversationChangedListener.onConversationEnter(convBean);
        }
    }

    @Override
    public void onConversationQuit(@NonNull ConvBean convBean) {
        if (mConversationChangedListener != null) {
            mConversationChangedListener.onConversationQuit(convBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmartAssistantNoticeItemClick(final SmartAssistantNoticeItemClickEvent event) {
        // Compares the suggestion payload with the current input: an equal input does nothing, a
        // blank input is replaced at once, and any other text is replaced only after the user
        // confirms the dialog; the cursor goes to the end after each replacement.
        String currentInputContent = mChatInputView.getText().toString();
        if (TextUtils.equals(event.answerInfo.payload, currentInputContent)) {
            return;
        }
        if (StringUtil.isBlanks(currentInputContent)) {
            mChatInputView.setText(event.answerInfo.payload);
            mChatInputView.setSelection(mChatInputView.length());
        } else {
            new MyAlertDialog(getActivity()).setMessage(R.string.chatui_chat_input_prompt).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (1 != AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                        mChatInputView.setText(event.answerInfo.payload);
                        mChatInputView.setSelection(mChatInputView.length());
                    }
                }
            }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * Object through which the creator and presenter drive this fragment; it is created with the
     * fragment, so it already exists when onViewCreated passes it to ChatConvCreator.
     */
    private IChatContract.IView mChatView = new IChatContract.IView() {

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            ChatFragment.this.startActivityForResult(intent, requestCode);
        }

        @Override
        public void hideAccountMenuClickLoading() {
            ChatFragment.this.hideAccountMenuClickLoading();
        }

        @Override
        public void showAccountMenuClickLoading() {
            ChatFragment.this.showAccountMenuClickLoading();
        }

        @Override
        public void hideProgressBar() {
            mProgressBar.dismiss();
        }

        @Override
        public void showProgressBar() {
            mProgressBar.show();
        }

        @Override
        public void checkInGroupStatus(boolean isMember) {
            ChatFragment.this.checkInGroupStatus(isMember);
        }

        @NonNull
        @Override
        public Editable getInputContent() {
            return mChatInputView.getText();
        }

        @Override
        public void setInputContent(CharSequence text) {
            mChatInputView.setText(text);
            // The cursor is moved to the end of the new text.
            mChatInputView.setSelection(mChatInputView.length());
        }

        @Override
        public void insertInputContent(CharSequence string) {
            // Inserts at the cursor and moves the cursor past the inserted text; with the cursor
            // at 3, inserting "abcde" moves it to 8.
            int index = mChatInputView.getSelectionStart();
            Editable edit = mChatInputView.getText();
            edit.insert(index, string);
            mChatInputView.setSelection(index + string.length());
        }

        @Override
        public Activity getActivity() {
            return ChatFragment.this.getActivity();
        }

        @Override
        public void changeBottomView(int viewId) {
            ChatFragment.this.changeBottomView(viewId);
        }

        @Override
        public void refreshInputLayout(boolean isAccountChat, AccountMenuResult accountMenuInfo) {
            mChatInputView.refreshInputLayout(isAccountChat, accountMenuInfo);
        }

        @Override
        public void markRead() {
            // Marks read only while the fragment is resumed; a request that arrives in the
            // background is covered by the markReadConv call in onResume.
            if (isResumed()) {
                markReadConv();
            }
        }

        @Override
        public void setPresenter(IChatContract.IPresenter presenter) {
            // A null presenter is handled like a logged-out state: the user is told to log in
            // again and the host activity is finished.
            mChatPresenter = presenter;
            if (mChatPresenter == null) {
                ToastUtil.toast(getActivity(), R.string.chatui_chat_pls_log_in_again);
                Logg.w(TAG, "not logged in");
                getActivity().finish();
            }
        }

        @Override
        public void ptrRefreshComplete() {
            mPullToRefreshView.refreshComplete();
        }

        @Override
        public void ptrRefreshStart() {
            mPullToRefreshView.autoRefresh();
        }

        @Override
        public void setPtrEnable(boolean enable) {
            // The value is stored even before the view exists, and initView applies it.
            mPtrEnable = enable;
            if (mPullToRefreshView != null) {
                mPullToRefreshView.setEnabled(enable);
            }
        }

        @Override
        public void setListViewSelection(int position) {
            // Positions equal to or beyond the item count are ignored.
            if (mAdapter.getCount() > position) {
                mListView.setSelection(position);
            }
        }

        @Override
        public List<String> getInputAtList() {
            return mChatInputView.getAtList(false);
        }

        @Override
        public void notifyDataSetChanged() {
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void scrollToEndOfList() {
            ChatFragment.this.scrollToEndOfList();
        }

        @Override
        public void scrollToPosition(final int position) {
            // Runs after 100 ms, and with no selected item the item count is used as the starting
            // point. Example: with 100 items and no selection, position 90 gives a distance of 10
            // and scrolls smoothly, while position 50 gives 50 and jumps.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int selectItemPostion = mListView.getSelectedItemPosition();
                    if (selectItemPostion == AdapterView.INVALID_POSITION) {
                        selectItemPostion = mAdapter.getCount();
                    }
                    // 和当前选中的 position 相差小于 20 个 item 时平滑滚动，否则直接跳转
                    if (Math.abs(selectItemPostion - position) < 20) {
                        mListView.smoothScrollToPosition(position);
                    } else {
                        mListView.setSelection(position);
                    }
                }
            }, 100);
        }

        @Override
        public void addMsg(Msg msg) {
            mAdapter.add(msg);
        }

        @Override
        public List<Msg> getAdapterDatas() {
            return mAdapter.getDatas();
        }

        @Override
        public void setAdapterDatas(List<Msg> datas) {
            mAdapter.setDatas(datas);
        }

        @Override
        public void setFastReadButton(List<FastReadPosition> positionList) {
            // The list passed in is shortened as each prompt is shown, through
            // showFastReadPopWindow.
            showFastReadPopWindow(positionList);
        }
    };

    /**
     * Must be set through setPresenterCreatorCallback before onViewCreated, which is the only
     * place it is read.
     */
    private ChatConvCreator.ChatPresenterCreatorCallback mPresenterCreatorCallback;
    /**
     * Null until mChatView.setPresenter stores one; every action that needs the presenter checks
     * it first.
     */
    private IChatContract.IPresenter mChatPresenter;
    private ChatConvCreator mChatConvCreator;
    /**
     * Optional outer listener that receives conversation enter and quit events after this fragment
     * has handled them.
     */
    private ConversationChangedListener mConversationChangedListener;
}
