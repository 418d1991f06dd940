/*
 * Builds the chat input bar: a text field plus emoticon, more and send buttons, with every user
 * action passed to a ChatInputCallback. Send and more share one slot, and which one shows depends
 * on whether the text is blank. For an account conversation, refreshInputLayout inflates a menu
 * bar from a ViewStub the first time it is needed. That bar holds up to three weighted buttons,
 * and a button with sub-buttons opens a popup of up to five entries. A pair of switch buttons
 * slides between the text input and the menu bar. Each listener calls Objects.requireNonNull on
 * the callback, so setChatInputCallback must be called before the user can interact. The view must
 * also be created with an Activity context, because innerInit casts it.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetec.common.ui.simplified.SimpleTextWatcher;
import com.cydetec.common.ui.utils.ImeHelper;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ByteLengthInputFilter;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;

import java.util.List;

/**
 * 消息输入框,包括文本输入框,发送按钮, 表情按钮, 更多按钮
 */
public class ChatInputLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Every method here is called from a view listener on the UI thread.
     */
    public interface ChatInputCallback {
        void onAtCharacterInput();

        void onEditTextTouched();

        void onSendButtonClicked();

        void onEmotionButtonClicked();

        void onMoreButtonClicked();

        void onAccountMenuClicked(AccountMenuButtonInfo buttonInfo);

        void onAccountSubMenuClicked(AccountMenuSubButtonInfo subButtonInfo);

        void onShowInputButtonClicked();
    }

    public static final int MAX_ACCOUNT_MENU_ITEM_NUM = 3;
    public static final int MAX_ACCOUNT_POP_MENU_ITEM_NUM = 5;
    public static final String SYMBOL_AT_STRING = "@";
    public static final String SPACE_UNICODE_8197 = "\u2005";
    private final static String AT_REGEX = SYMBOL_AT_STRING + "([^@]*?)" + SPACE_UNICODE_8197;
    /**
     * ByteLengthInputFilter applies this limit to each edit.
     */
    private static final int MSG_LENGTH_LIMIT_BYTES = 2048;
    private ChatInputCallback mChatInputCallback;
    private AtEditText mEditChatMsg;
    private Button mBtnChatSend;
    private ImageButton mBtnChatEmoticon;
    private ImageButton mBtnChatMoreFunction;
    private View mInputView;
    private View mOfficialAccountInputView;
    private ImeHelper mImeHelper;

    public ChatInputLayout(@NonNull Context context) {
        super(context);
        innerInit();
    }

    public ChatInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        innerInit();
    }

    public ChatInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerInit();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChatInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        innerInit();
    }

    private void innerInit() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatui_view_chat_input_layout, this, true);
        // This cast throws ClassCastException if the view is inflated with a context that is not
        // an Activity, such as a wrapped themed context.
        mImeHelper = new ImeHelper((Activity) getContext());
        mEditChatMsg = findViewById(R.id.edit_input_message);
        mInputView = findViewById(R.id.input_text_layout);
        // This runs before mBtnChatSend and mBtnChatMoreFunction are looked up. The text watcher
        // it adds only reads them later, when the text changes.
        initEditTextView();
        mBtnChatEmoticon = findViewById(R.id.btn_chat_emoticon);
        mBtnChatEmoticon.setOnClickListener(this);
        mBtnChatMoreFunction = findViewById(R.id.btn_chat_more_function);
        mBtnChatMoreFunction.setOnClickListener(this);
        mBtnChatSend = findViewById(R.id.btn_chat_send);
        mBtnChatSend.setOnClickListener(this);
    }

    // 初始化消息编辑框
    private void initEditTextView() {
        mEditChatMsg.setPattern(AT_REGEX);
        mEditChatMsg.setOnAtInputListener(new AtEditText.OnAtInputListener() {
            @Override
            public void oAtCharacterInput() {
                Objects.requireNonNull(mChatInputCallback);
                mChatInputCallback.onAtCharacterInput();
            }
        });
        mEditChatMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Objects.requireNonNull(mChatInputCallback);
                    mChatInputCallback.onEditTextTouched();
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working after the callback is told.
                return false;
            }
        });
        // 限制输入长度，消息的长度必须小于2048字节
        InputFilter[] inputFilters = new InputFilter[]{new ByteLengthInputFilter(MSG_LENGTH_LIMIT_BYTES)};
        mEditChatMsg.setFilters(inputFilters);
        mEditChatMsg.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as blank. For example, "   " shows the more button
                // and hides send, while " a" shows send.
                if (StringUtil.isBlanks(s.toString())) {
                    mBtnChatSend.setVisibility(GONE);
                    mBtnChatMoreFunction.setVisibility(VISIBLE);
                } else {
                    mBtnChatSend.setVisibility(VISIBLE);
                    mBtnChatMoreFunction.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }

        // Only the three buttons registered in innerInit reach this point. Any other id passes the
        // null check and then does nothing.
        Objects.requireNonNull(mChatInputCallback);
        int id = v.getId();
        if (id == R.id.btn_chat_send) {
            mChatInputCallback.onSendButtonClicked();
        } else if (id == R.id.btn_chat_emoticon) {
            mChatInputCallback.onEmotionButtonClicked();
        } else if (id == R.id.btn_chat_more_function) {
            mChatInputCallback.onMoreButtonClicked();
        }
    }

    // 设置事件监听器
    public void setChatInputCallback(@NonNull ChatInputCallback chatInputCallback) {
        Objects.requireNonNull(chatInputCallback);
        mChatInputCallback = chatInputCallback;
    }

    // 获取编辑框的文字
    public Editable getText() {
        return mEditChatMsg.getText();
    }

    // 设置编辑框的文字
    public void setText(CharSequence text) {
        mEditChatMsg.setText(text);
    }

    // 弹出键盘
    public void showIme() {
        // The keyboard is requested twice: once at once, and again 50 ms later through this view's
        // message queue.
        mImeHelper.showIme(mEditChatMsg);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mImeHelper.showIme(mEditChatMsg);
            }
        }, 50);
    }

    public void hideIme() {
        mImeHelper.hideIme();
    }

    public void append(CharSequence text) {
        mEditChatMsg.append(text);
    }

    public int getSelectionStart() {
        return mEditChatMsg.getSelectionStart();
    }

    public void setSelection(int index) {
        mEditChatMsg.setSelection(index);
    }

    public int length() {
        return mEditChatMsg.length();
    }

    public List<String> getAtList(boolean trim) {
        return mEditChatMsg.getAtList(trim);
    }

    /**
     * Switches between the plain chat bar (isAccount false) and the account bar driven by
     * accountMenuResult.
     */
    public void refreshInputLayout(boolean isAccount, AccountMenuResult accountMenuResult) {
        if (isAccount) {
            refreshAccountMenu(accountMenuResult);
        } else {
            // In plain mode, both switch controls are hidden and lose their listeners. The account
            // bar is hidden only if it was ever inflated.
            ImageButton showMenuBtn = findViewById(R.id.btn_chat_show_menu);
            showMenuBtn.setVisibility(GONE);
            showMenuBtn.setOnClickListener(null);
            findViewById(R.id.btn_chat_show_menu_divider).setVisibility(View.GONE);
            mInputView.setVisibility(VISIBLE);
            if (mOfficialAccountInputView != null) {
                mOfficialAccountInputView.setVisibility(GONE);
            }
            mEditChatMsg.setHint(R.string.chatui_chat_send_msg_to_him);
        }
    }

    private void refreshAccountMenu(AccountMenuResult mAccountMenuResult) {
        // 公众号消息输入框
        if (mOfficialAccountInputView == null) {
            // After inflate, a ViewStub removes itself from the hierarchy, so this lookup returns
            // null on later calls. That is why the inflated view is kept in the field and inflated
            // only once.
            ViewStub viewStub = findViewById(R.id.official_account_viewstub);
            if (viewStub != null) {
                mOfficialAccountInputView = viewStub.inflate();
            }
        }

        // With a null result these defaults stay false and 0: the input is hidden, the menu bar is
        // hidden and no menu buttons are built.
        boolean showInputView = false;
        boolean hasMenu = false;
        boolean showSwitch = false;
        int menuCount = 0;
        if (mAccountMenuResult != null) {
            showInputView = mAccountMenuResult.chatSwitch;
            if (mAccountMenuResult.menu != null && mAccountMenuResult.menu.button != null) {
                menuCount = mAccountMenuResult.menu.button.size();
            }
            hasMenu = (menuCount != 0);

            // 既有输入框，又有菜单切换按钮才显示
            showSwitch = showInputView && hasMenu;
        }

        // Both switch buttons appear only when chatting is allowed and at least one menu button
        // exists. Otherwise there would be nothing to switch to.
        if (showSwitch) {
            // 有输入框可以输入消息
            findViewById(R.id.btn_chat_show_menu_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_chat_show_menu).setVisibility(View.VISIBLE);
            // 给输入按钮设置点击事件
            ImageButton showInputBtn = findViewById(R.id.btn_chat_show_input);
            showInputBtn.setVisibility(View.VISIBLE);
            showInputBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return;
                    }
                    // The input button hides the menu bar and slides the text input in.
                    showInputViewWithAnimation(mOfficialAccountInputView, mInputView);
                }
            });

            // 给按钮菜单设置点击事件
            ImageButton showMenuBtn = findViewById(R.id.btn_chat_show_menu);
            showMenuBtn.setVisibility(View.VISIBLE);
            showMenuBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return;
                    }

                    Objects.requireNonNull(mChatInputCallback);
                    mChatInputCallback.onShowInputButtonClicked();
                    // The menu button tells the callback first, then hides the input and slides
                    // the menu bar in.
                    showInputViewWithAnimation(mInputView, mOfficialAccountInputView);
                }
            });
        } else {
            // 按钮菜单切换不显示
            findViewById(R.id.btn_chat_show_menu_divider).setVisibility(View.GONE);
            findViewById(R.id.btn_chat_show_menu).setVisibility(View.GONE);

            ImageButton showInputBtn = findViewById(R.id.btn_chat_show_input);
            showInputBtn.setVisibility(View.GONE);
            showInputBtn.setOnClickListener(null);

            ImageButton showMenuBtn = findViewById(R.id.btn_chat_show_menu);
            showMenuBtn.setVisibility(View.GONE);
            showMenuBtn.setOnClickListener(null);
        }

        // 根据输入框是否可用显示内容
        if (showInputView) {
            mEditChatMsg.setHint(R.string.chatui_chat_send_msg_to_account);

            mInputView.setVisibility(View.VISIBLE);
        } else {
            mInputView.setVisibility(View.GONE);
        }

        // This runs after the input-visibility step, so a non-empty menu wins. With chatSwitch
        // true and two buttons, the input is first made visible, then hidden here, which leaves
        // the menu bar showing and the switch button as the way back to the input.
        if (hasMenu) {
            mInputView.setVisibility(View.GONE);
            mOfficialAccountInputView.setVisibility(View.VISIBLE);
        } else {
            mOfficialAccountInputView.setVisibility(View.GONE);
        }

        LinearLayout container = mOfficialAccountInputView.findViewById(R.id.official_account_input_menu_ll);
        // Runs backwards so that removing a child does not shift the index of the ones still to be
        // checked. Only LinearLayout children, the menu items built below, are removed; any other
        // child stays.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) instanceof LinearLayout) {
                container.removeView(container.getChildAt(i));
            }
        }

        // 有则显示菜单
        if (menuCount > MAX_ACCOUNT_MENU_ITEM_NUM) {
            // Only the first three buttons are shown. For example, a menu with five buttons shows
            // buttons 0 to 2.
            menuCount = MAX_ACCOUNT_MENU_ITEM_NUM;
        }
        for (int i = 0; i < menuCount; i++) {
            final AccountMenuButtonInfo buttonInfo = (AccountMenuButtonInfo) mAccountMenuResult.menu.button.get(i);
            LinearLayout menuItemLl = new LinearLayout(getContext());
            menuItemLl.setGravity(Gravity.CENTER);

            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(buttonInfo.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(getResources().getColor(R.color.chatui_black_394043));
            textView.setSingleLine(true);

            // A button with sub-buttons gets the more icon on its left, and a tap opens the popup
            // instead of calling the callback.
            if (CollectionUtil.isNotEmpty(buttonInfo.sub_button)) {
                Drawable icDrawable = getContext().getResources().getDrawable(R.drawable.chatui_ic_account_more_menu);
                icDrawable.setBounds(0, 0, icDrawable.getMinimumWidth(), icDrawable.getMinimumHeight());
                textView.setCompoundDrawables(icDrawable, null, null, null);
                textView.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 5));
                menuItemLl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }

                        showOfficialAccountPopMenu(view, buttonInfo);
                    }
                });
            } else {
                menuItemLl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }

                        Objects.requireNonNull(mChatInputCallback);
                        mChatInputCallback.onAccountMenuClicked(buttonInfo);
                        // The popup may never have been created, so it is dismissed only if it
                        // exists.
                        if (mAccountMenuPopupWindow != null) {
                            mAccountMenuPopupWindow.dismiss();
                        }
                    }
                });
            }
            menuItemLl.addView(textView);
            // Width 0 with weight 1 for every item splits the bar evenly. For example, three
            // buttons each get a third.
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            textViewLayoutParams.weight = 1;
            container.addView(menuItemLl, textViewLayoutParams);
        }
    }

    private LinearLayout mAccountPopMenuLayout;
    private PopupWindow mAccountMenuPopupWindow;

    private void showOfficialAccountPopMenu(View anchorView, final AccountMenuButtonInfo buttonInfo) {
        if (mAccountPopMenuLayout == null) {
            // The popup content layout is inflated once and reused for every sub-menu.
            mAccountPopMenuLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.chatui_chat_account_pop_menu, null);
            mAccountPopMenuLayout.setMinimumWidth(DensityUtil.dip2px(getContext(), 92));
        }

        int popupMenuItemCount = buttonInfo.sub_button.size();
        // At most five entries are shown. For example, seven sub-buttons show entries 0 to 4.
        if (popupMenuItemCount > MAX_ACCOUNT_POP_MENU_ITEM_NUM) {
            popupMenuItemCount = MAX_ACCOUNT_POP_MENU_ITEM_NUM;
        }
        // The reused layout is cleared before it is rebuilt, so entries from a previously opened
        // sub-menu do not pile up.
        mAccountPopMenuLayout.removeAllViews();
        for (int i = 0; i < popupMenuItemCount; i++) {
            final AccountMenuSubButtonInfo subButtonInfo = (AccountMenuSubButtonInfo) buttonInfo.sub_button.get(i);
            TextView popMenuItemTextView = new TextView(getContext());
            popMenuItemTextView.setGravity(Gravity.CENTER);
            popMenuItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            popMenuItemTextView.setTextColor(getResources().getColor(R.color.chatui_black_394043));
            popMenuItemTextView.setSingleLine(true);
            popMenuItemTextView.setText(subButtonInfo.name);
            final int finalI = i;
            popMenuItemTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return;
                    }

                    Objects.requireNonNull(mChatInputCallback);
                    // The callback reads the same list element as subButtonInfo, using the
                    // captured index.
                    mChatInputCallback.onAccountSubMenuClicked((AccountMenuSubButtonInfo) buttonInfo.sub_button.get(finalI));
                    if (mAccountMenuPopupWindow != null) {
                        mAccountMenuPopupWindow.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 40));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 16);
            layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 16);
            mAccountPopMenuLayout.addView(popMenuItemTextView, layoutParams);
            // Dividers go only between entries. For example, three entries get two dividers.
            if (i < popupMenuItemCount - 1) {
                View divider = new View(getContext());
                divider.setBackgroundResource(R.drawable.chatui_chat_account_menu_divider);
                LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 62), DensityUtil.dip2px(getContext(), 0.5f));
                dividerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                mAccountPopMenuLayout.addView(divider, dividerLayoutParams);
            }
        }

        if (mAccountMenuPopupWindow == null) {
            // The popup window is created once and wraps the reused layout, so later calls only
            // rebuild its contents.
            mAccountMenuPopupWindow = new PopupWindow(mAccountPopMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAccountMenuPopupWindow.setFocusable(true);
            mAccountMenuPopupWindow.setOutsideTouchable(false);
            mAccountMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // The layout is measured before it is shown, so its width is known for centring.
        mAccountPopMenuLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Centres the popup over the tapped item and places it the item's height plus 5 dp up from
        // the bottom. For example, an item at x 120 with width 100 and a popup 80 wide gives x =
        // 120 + 50 - 40 = 130.
        mAccountMenuPopupWindow.showAtLocation(ChatInputLayout.this, Gravity.BOTTOM | Gravity.LEFT,
                (int) (anchorView.getX() + anchorView.getWidth() / 2 - mAccountPopMenuLayout.getMeasuredWidth() / 2),
                anchorView.getHeight() + DensityUtil.dip2px(getContext(), 5));
    }

    private void showInputViewWithAnimation(final View toHide, final View toShow) {
        // The swap and the slide run 100 ms later, posted on toShow's message queue.
        toShow.postDelayed(new Runnable() {
            @Override
            public void run() {

                toHide.setVisibility(GONE);
                toShow.setVisibility(VISIBLE);

                toHide.clearAnimation();
                // Starts toShow one full measured height below its place, then animates it up to 0
                // so it slides into view.
                toShow.setTranslationY(toShow.getMeasuredHeight());

                toShow.animate().translationY(0).start();

            }
        }, 100);
    }
}
