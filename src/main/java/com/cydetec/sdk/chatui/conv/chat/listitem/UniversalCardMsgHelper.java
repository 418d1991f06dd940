/*
 * Draws a chat message's universal card into a list item and keeps it current. bindView tags the
 * view holder with the message and shows either the card cached in the message content or a
 * loading placeholder; in both cases it then calls loadCardData. That method gets a card from
 * fetchUniversalCardBean, which reads a stored card config from the database on the IM scheduler
 * and delivers results on the main thread. When no config exists or the read fails, it falls back
 * to a network fetch through IM. Each result first checks that the holder's tag still points at
 * the same message, so a reused holder is never painted with another message's card.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.CardModelOne;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UniversalCardMsgHelper {

    private static final String TAG = "UniversalCardMsgHelper";


    static void bindView(@NonNull Context context, @NonNull final UniversalCardViewHolder baseBodyViewHolder, @NonNull final Msg msgBean, SchemeUtil.NotifyCallback notifyCallback) {

        // The tag is set before any early return below, so pending loads started for a message
        // that this reused holder showed earlier fail their identity check and leave the views
        // alone.
        baseBodyViewHolder.mCardContentLl.setTag(R.id.ll_universal_card_content, msgBean);
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msgBean.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return;
        }
        // Messages in status 6, 4 or 1 are not rendered as cards
        if (msgBean.getStatus() == 6) {
            return;
        }
        if (msgBean.getStatus() == 4) {
            return;
        }
        if (msgBean.getStatus() == 1) {
            return;
        }

        // cardData is the card JSON cached inside the message content. When it parses, the card is
        // drawn at once and loadCardData still runs to refresh it; otherwise the loading panel is
        // shown until the fetch answers.
        UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
        if (universalCardBean == null) {
            initLoadView(context, baseBodyViewHolder);
            loadCardData(context, baseBodyViewHolder, msgBean, notifyCallback);
        } else {
            initCardContent(context, baseBodyViewHolder, universalCardBean, msgBean, notifyCallback);
            loadCardData(context, baseBodyViewHolder, msgBean, notifyCallback);
        }
    }

    /**
     * Swaps the loading panel for the card panel. Only cardID 1 has a layout, so any other id
     * shows the card panel with whatever its views held from an earlier bind.
     */
    static void initCardContent(@NonNull Context context, @NonNull UniversalCardViewHolder baseBodyViewHolder, @NonNull UniversalCardBean universalCardBean, Msg msgBean, SchemeUtil.NotifyCallback notifyCallback) {
        baseBodyViewHolder.mCardContentLl.setVisibility(View.VISIBLE);
        baseBodyViewHolder.mLoadContentLl.setVisibility(View.GONE);
        switch (universalCardBean.cardID) {
            case 1:
                initCardOne(context, baseBodyViewHolder, universalCardBean, msgBean, notifyCallback);
                break;
            default:
                break;
        }
    }

    static void initLoadView(@NonNull Context context, @NonNull UniversalCardViewHolder baseBodyViewHolder) {
        baseBodyViewHolder.mCardContentLl.setVisibility(View.GONE);
        baseBodyViewHolder.mLoadContentLl.setVisibility(View.VISIBLE);
        // The listener is cleared so that a tap while loading cannot start a second fetch the way
        // the error view's retry listener would.
        baseBodyViewHolder.mLoadContentLl.setOnClickListener(null);
        baseBodyViewHolder.mLoadPromptTextView.setText(R.string.chatui_is_loading);
    }

    /**
     * Turns the loading panel into a retry prompt; tapping it shows the loading state again and
     * repeats loadCardData for the same message.
     */
    static void initErrorView(@NonNull Context context, @NonNull UniversalCardViewHolder baseBodyViewHolder, @NonNull Msg msgBean, SchemeUtil.NotifyCallback notifyCallback) {
        baseBodyViewHolder.mCardContentLl.setVisibility(View.GONE);
        baseBodyViewHolder.mLoadContentLl.setVisibility(View.VISIBLE);
        baseBodyViewHolder.mLoadPromptTextView.setText(R.string.chatui_reload);
        baseBodyViewHolder.mLoadContentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click is consumed and no reload starts.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                initLoadView(context, baseBodyViewHolder);
                loadCardData(context, baseBodyViewHolder, msgBean, notifyCallback);
            }
        });
    }

    /**
     * The callback can fire more than once for one call: first with a card built from the stored
     * config, then again if that config needs a refresh.
     */
    static void loadCardData(@NonNull Context context, @NonNull UniversalCardViewHolder baseBodyViewHolder, @NonNull Msg msgBean, SchemeUtil.NotifyCallback notifyCallback) {
        fetchUniversalCardBean(msgBean, new CallBackListener<UniversalCardBean>() {
            @Override
            public void onResponse(UniversalCardBean universalCardBean) {
                // This is a reference comparison: only the exact Msg object last bound to this
                // holder may update it.
                if (baseBodyViewHolder.mCardContentLl.getTag(R.id.ll_universal_card_content) != msgBean) {
                    return;
                }
                // A null card shows the retry prompt even if a card is already visible, unlike
                // onError below.
                if (universalCardBean == null) {
                    initErrorView(context, baseBodyViewHolder, msgBean, notifyCallback);
                } else {
                    UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msgBean.getMsgContent(), UniversalCardMsgBean.class);
                    if (universalCardMsgBean != null) {
                        // The fetched card is written back into this Msg object's content, so a
                        // later bindView of the same object draws it straight from cardData
                        // without waiting.
                        universalCardMsgBean.cardData = JsonTools.toJson(universalCardBean);
                        msgBean.setMsgContent(JsonTools.toJson(universalCardMsgBean));
                    }
                    initCardContent(context, baseBodyViewHolder, universalCardBean, msgBean, notifyCallback);
                }
            }

            @Override
            public void onError(IMException ex) {
                Logg.e(TAG, "loadCardData error", ex);
                // A failed refresh does not replace a card that is already visible, such as one
                // drawn from cardData or from the stored config.
                if (baseBodyViewHolder.mCardContentLl.getTag(R.id.ll_universal_card_content) != msgBean
                        || baseBodyViewHolder.mCardContentLl.getVisibility() == View.VISIBLE) {
                    return;
                }
                initErrorView(context, baseBodyViewHolder, msgBean, notifyCallback);
            }
        });
    }

    /**
     * Looks up the stored config for the message's conversation and message id off the main
     * thread, then answers on the main thread, either from that config or by asking IM to fetch
     * the card using a scheme.
     */
    private static void fetchUniversalCardBean(@NonNull final Msg msg, @NonNull final CallBackListener<UniversalCardBean> callBack) {
        Observable.just(msg).map(new Func1<Msg, MsgCardConfig>() {
            @Override
            public MsgCardConfig call(Msg msg) {
                return DBManager.getInstance().getMsgCardConfigDaoHelper().getMsgCardConfig(msg.getConvId(), msg.getMsgId());
            }
        }).subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MsgCardConfig>() {
                    @Override
                    public void call(final MsgCardConfig msgCardConfig) {
                        // With no stored config, the scheme comes from the message content; if
                        // that content does not parse, the listener gets an error instead of a
                        // network request.
                        if (msgCardConfig == null) {
                            UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                            if (universalCardMsgBean == null) {
                                callBack.onError(new IMException("UniversalCardMsgBean is null"));
                            } else {
                                IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), universalCardMsgBean.scheme, callBack);
                            }
                        } else {
                            // The card is rebuilt field by field from the stored row, and the
                            // uiModel string is parsed into a JSON object for initCardOne to map
                            // later.
                            UniversalCardBean universalCardBean = new UniversalCardBean();
                            universalCardBean.cardID = msgCardConfig.getCardId();
                            universalCardBean.expiresTime = msgCardConfig.getExpiresTime();
                            universalCardBean.forwardable = msgCardConfig.getForwardable();
                            universalCardBean.withdraw = msgCardConfig.getWithdraw();
                            universalCardBean.nativeScheme = msgCardConfig.getNativeScheme();
                            universalCardBean.webScheme = msgCardConfig.getWebScheme();
                            universalCardBean.uiModel = new JsonParser().parse(msgCardConfig.getUiModel()).getAsJsonObject();
                            // The stored card is delivered before the refresh decision, so it
                            // appears immediately; a refresh later calls the same listener a
                            // second time.
                            callBack.onResponse(universalCardBean);
                            // -1 always refreshes; a positive value refreshes once that long has passed since the last update
                            boolean isNeedUpdate = false;
                            if (msgCardConfig.getExpiresTime() == -1) {
                                isNeedUpdate = true;
                            } else if (msgCardConfig.getExpiresTime() > 0) {
                                // Example in the stored units: with expiresTime 60000 and an
                                // update time of 1000, a current time of 62000 gives 61000 >
                                // 60000, so it refreshes, while 61000 gives exactly 60000 and does
                                // not. A value of 0, or a negative value other than -1, never
                                // refreshes.
                                long currentTime = IMManager.getInstance().getLocalCalibrationTime();
                                if (currentTime - msgCardConfig.getUndateTime() > msgCardConfig.getExpiresTime()) {
                                    isNeedUpdate = true;
                                } else {
                                    isNeedUpdate = false;
                                }
                            }

                            if (isNeedUpdate) {
                                IM.getInstance().fetchUniversalCard(msgCardConfig.getConvId(), msgCardConfig.getMsgId(), msgCardConfig.getScheme(), callBack);
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure while reading the database lands here and falls back to a
                        // network fetch with the message's own scheme, the same way a missing
                        // config does.
                        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                        if (universalCardMsgBean == null) {
                            callBack.onError(new IMException(throwable));
                        } else {
                            IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), universalCardMsgBean.scheme, callBack);
                        }
                    }
                });
    }

    /**
     * Maps uiModel onto CardModelOne; if that fails, the views are left as they were. An empty
     * title or summary hides its view. A non-empty button list fills the first button, fills the
     * second only when there are at least two, and ignores any beyond that.
     */
    static void initCardOne(@NonNull Context context, @NonNull UniversalCardViewHolder baseBodyViewHolder, @NonNull UniversalCardBean universalCardBean, Msg msgBean, SchemeUtil.NotifyCallback notifyCallback) {
        CardModelOne cardModelOne = JsonTools.fromJson(universalCardBean.uiModel, CardModelOne.class);
        if (cardModelOne != null) {
            baseBodyViewHolder.mTitleTextView.setVisibility(TextUtils.isEmpty(cardModelOne.title) ? View.GONE : View.VISIBLE);
            baseBodyViewHolder.mTitleTextView.setText(StringUtil.trim(cardModelOne.title));
            baseBodyViewHolder.mSummaryTextView.setVisibility(TextUtils.isEmpty(cardModelOne.summary) ? View.GONE : View.VISIBLE);
            baseBodyViewHolder.mSummaryTextView.setText(StringUtil.trim(cardModelOne.summary));
            if (CollectionUtil.isEmpty(cardModelOne.buttons)) {
                baseBodyViewHolder.mDividerView.setVisibility(View.GONE);
                baseBodyViewHolder.mButtonContainerLl.setVisibility(View.GONE);
            } else {
                baseBodyViewHolder.mDividerView.setVisibility(View.VISIBLE);
                baseBodyViewHolder.mButtonContainerLl.setVisibility(View.VISIBLE);
                CardButtonBean cardButtonBean1 = cardModelOne.buttons.get(0);
                initCardButton(context, cardButtonBean1, baseBodyViewHolder.mActionBtn1, msgBean, notifyCallback);
                if (cardModelOne.buttons.size() > 1) {
                    baseBodyViewHolder.mActionBtn2.setVisibility(View.VISIBLE);
                    CardButtonBean cardButtonBean2 = cardModelOne.buttons.get(1);
                    initCardButton(context, cardButtonBean2, baseBodyViewHolder.mActionBtn2, msgBean, notifyCallback);
                } else {
                    baseBodyViewHolder.mActionBtn2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * An empty action removes the listener, so a reused button does not keep firing the previous
     * card's action. A button without textColor keeps whatever color it already had.
     */
    static void initCardButton(@NonNull Context context, @NonNull final CardButtonBean cardButtonBean, @NonNull TextView actionBtn, Msg msgBean, SchemeUtil.NotifyCallback notifyCallback) {
        actionBtn.setText(StringUtil.trim(cardButtonBean.text));
        if (TextUtils.isEmpty(cardButtonBean.action)) {
            actionBtn.setOnClickListener(null);
        } else {
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // The click hands the message, the action string and the notify callback to
                    // SchemeUtil, which decides what the action opens.
                    SchemeUtil.handUrlSchemeClick(context, msgBean, cardButtonBean.action, notifyCallback);
                }
            });
        }
        if (!TextUtils.isEmpty(cardButtonBean.textColor)) {
            try {
                int color = Color.parseColor(cardButtonBean.textColor);
                actionBtn.setTextColor(color);
            } catch (Exception e) {
                // invalid color string: keep the default text color
            }
        }
    }


    /**
     * Holds the card's views, looked up once from the item's root view so that every bind reuses
     * the same references.
     */
    static class UniversalCardViewHolder {

        final LinearLayout mLoadContentLl;
        final ImageView mLoadImageView;
        final TextView mLoadPromptTextView;
        final LinearLayout mCardContentLl;
        final TextView mTitleTextView;
        final TextView mSummaryTextView;
        final View mDividerView;
        final LinearLayout mButtonContainerLl;
        final TextView mActionBtn1;
        final TextView mActionBtn2;

        public UniversalCardViewHolder(View rootView) {
            mLoadContentLl = ViewHelper.findView(rootView, R.id.ll_load_content);
            mLoadImageView = ViewHelper.findView(rootView, R.id.iv_load);
            mLoadPromptTextView = ViewHelper.findView(rootView, R.id.tv_load_prompt);
            mCardContentLl = ViewHelper.findView(rootView, R.id.ll_universal_card_content);
            mTitleTextView = ViewHelper.findView(rootView, R.id.tv_title);
            mSummaryTextView = ViewHelper.findView(rootView, R.id.tv_summary);
            mDividerView = ViewHelper.findView(rootView, R.id.divider);
            mButtonContainerLl = ViewHelper.findView(rootView, R.id.ll_button_container);
            mActionBtn1 = ViewHelper.findView(rootView, R.id.tv_action_1);
            mActionBtn2 = ViewHelper.findView(rootView, R.id.tv_action_2);
        }
    }
}
