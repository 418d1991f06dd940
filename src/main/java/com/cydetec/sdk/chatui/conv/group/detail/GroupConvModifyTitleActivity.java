/*
 * Lets the user rename a group conversation. onCreate reads the conversation id from the launch
 * intent, fetches the conversation detail and fills in the title field. A missing id or a failed
 * fetch shows an error toast and closes the screen. A text watcher keeps the finish button and the
 * clear icon in step with whether the field is blank. The finish button sends the trimmed title
 * through IM.setConvTitle while a modal loading view is shown. The fetched ConvBean is shared
 * state, so submitting does nothing until it has arrived.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.simplified.SimpleTextWatcher;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.view.ModalLoadingView;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ByteLengthInputFilter;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

public class GroupConvModifyTitleActivity extends ChatUiBaseActivity {
    private static final String TAG = GroupConvModifyTitleActivity.class.getSimpleName();

    /**
     * Byte budget handed to the length filter on the title field, not a character count.
     */
    private static final int TITLE_LENGTH_LIMIT_BYTES = 60;
    /**
     * Set only by a successful detail fetch; submitNewTitle treats null as not loaded yet.
     */
    private ConvBean mConvBean;

    private TextView mFinishModifyBtn;
    private EditText mGroupConvTitleEdit;
    private ImageView mClearEditBtn;
    private ModalLoadingView mLoadingView;
    /**
     * 0 means no usable id was passed, and onCreate then aborts.
     */
    private long mConvId;

    /**
     * Holds the detail-fetch subscription so onDestroy can unsubscribe it.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    /**
     * Only the convId is passed, and onCreate fetches the conversation again, so the bean's other
     * fields never reach this screen.
     */
    public static void startActivity(Fragment fragment, ConvBean convBean) {
        Intent intent = new Intent(fragment.getActivity(), GroupConvModifyTitleActivity.class);
        intent.putExtra("com.cydetec.sdk.chatui.conv.group.convId", convBean.convId);
         fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        setUseStatusBarTranslucent(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_group_conv_modify_title);
        // Views are wired before the fetch starts because the response callback writes into
        // mGroupConvTitleEdit.
        initViews();
        Bundle bundle = getIntent().getExtras();
        // getLong falls back to 0 when the key is absent, so missing extras and a missing id both
        // end up in the error branch below.
        mConvId = bundle != null ? bundle.getLong("com.cydetec.sdk.chatui.conv.group.convId") : 0;
        if (bundle != null && mConvId != 0) {
            mCompositeSubscription.add(IM.getInstance().fetchConvDetail(mConvId,
                    new CallBackListener<ConvBean>() {
                        @Override
                        public void onResponse(ConvBean convBean) {
                            if (convBean != null) {
                                mConvBean = convBean;
                                // A blank stored name leaves the field empty, so the watcher keeps
                                // the finish button disabled.
                                if (!StringUtil.isBlanks(mConvBean.name)) {
                                    mGroupConvTitleEdit.setText(mConvBean.name);
                                    // Places the cursor after the last character so the user can
                                    // keep typing or delete from the end.
                                    mGroupConvTitleEdit.setSelection(mGroupConvTitleEdit.getText().length());
                                }
                            } else {
                                // A null bean is handled like a failed fetch: toast and close.
                                String prompt = getString(R.string.chatui_chat_wrong_argument);
                                ToastUtil.toast(GroupConvModifyTitleActivity.this, prompt);
                                finish();
                            }
                        }

                        @Override
                        public void onError(IMException e) {
                            String prompt = getString(R.string.chatui_chat_wrong_argument);
                            ToastUtil.toast(GroupConvModifyTitleActivity.this, prompt);
                            Logg.w(TAG, prompt, e);
                            finish();
                        }
                    }));
        } else {
            Toast.makeText(GroupConvModifyTitleActivity.this, R.string.chatui_chat_wrong_argument,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initViews() {
        TextView titleTextView = findView(R.id.base_title_center_title);
        titleTextView.setText(R.string.chatui_chat_group_detail_group_name);
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A result of 1 from the analytics bridge consumes the click, so the normal action
                // is skipped; the same check guards every click handler in this screen.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                finish();
            }
        });
        mFinishModifyBtn = findView(R.id.base_title_right_text_btn);
        mFinishModifyBtn.setVisibility(View.VISIBLE);
        mFinishModifyBtn.setText(R.string.chatui_finish);
        // The color comes from a selector, so the button can look different while the watcher
        // keeps it disabled.
        mFinishModifyBtn.setTextColor(ResourcesCompat.getColorStateList(getResources(),
                R.color.chatui_title_bar_btn_text_selector, getTheme()));
        mFinishModifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                submitNewTitle();
            }
        });

        mGroupConvTitleEdit = findView(R.id.et_group_conv_title);
        mClearEditBtn = findView(R.id.iv_clear_edit);
        // Caps input with a byte-length filter rather than a character count; setFilters replaces
        // any filters declared in the layout.
        InputFilter[] filters = {
                new ByteLengthInputFilter(TITLE_LENGTH_LIMIT_BYTES),
        };
        mGroupConvTitleEdit.setFilters(filters);
        mGroupConvTitleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String titleStr = mGroupConvTitleEdit.getText().toString();
                // Blank input disables finishing and hides the clear icon, and any other text
                // enables both.
                if (StringUtil.isBlanks(titleStr)) {// 空
                    mFinishModifyBtn.setEnabled(false);
                    mClearEditBtn.setVisibility(View.GONE);
                } else {
                    mFinishModifyBtn.setEnabled(true);
                    mClearEditBtn.setVisibility(View.VISIBLE);
                }

            }
        });

        mClearEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                // Clearing the text fires afterTextChanged, which then disables the finish button
                // and hides this icon.
                mGroupConvTitleEdit.setText("");
            }
        });

    }

    private void submitNewTitle() {
        // Taps that come before the detail fetch has delivered mConvBean are ignored.
        if (mConvBean == null) {
            return;
        }
        // The title is trimmed with StringUtil.trim before it is compared and sent, and the stored
        // name it is compared with is left untrimmed.
        String newTitle = StringUtil.trim(mGroupConvTitleEdit.getText().toString());
        // Only a non-empty title equal to the stored name closes the screen without a request;
        // every other case, including an empty title, calls setConvTitle.
        if (!TextUtils.isEmpty(newTitle) && newTitle.equals(mConvBean.name)) {
            finish();
        } else {
            // Created on the first submit and reused for later attempts.
            if (mLoadingView == null) {
                mLoadingView = new ModalLoadingView(this);
            }
            mLoadingView.show();
            IM.getInstance().setConvTitle(mConvBean.convId, newTitle, new CallBackListener<BaseResponseInfo>() {
                @Override
                public void onResponse(BaseResponseInfo baseResponseInfo) {
                    // Both callbacks dismiss the loading view first, so the modal is closed
                    // whichever callback runs.
                    mLoadingView.dismiss();
                    if (baseResponseInfo != null) {
                        // The server's error text is shown even on success; only errno 0 closes
                        // the screen, and any other code keeps it open for another try.
                        ToastUtil.toast(GroupConvModifyTitleActivity.this, StringUtil.trim(baseResponseInfo.error));
                        if (baseResponseInfo.errno == 0) {
                            finish();
                        }
                    } else {
                        ToastUtil.toast(GroupConvModifyTitleActivity.this, R.string.chatui_group_conv_modify_title_fail);
                    }
                }

                @Override
                public void onError(IMException e) {
                    mLoadingView.dismiss();
                    Logg.e(TAG, "setConvTitle error", e);
                    ToastUtil.toast(GroupConvModifyTitleActivity.this, R.string.chatui_group_conv_modify_title_fail);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes the detail fetch registered in onCreate before the base class tears down.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
