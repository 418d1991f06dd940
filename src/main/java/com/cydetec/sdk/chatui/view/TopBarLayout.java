/*
 * Notice bar shown above a chat. It inflates a layout holding an icon, a text and a right arrow,
 * and each update call restyles, refills and shows the bar, then reports an appear event. The
 * no-network and VR shortcuts feed fixed arguments into update, and hide only makes the bar gone.
 * The views found in innerInit are reused by every later call, so innerInit must run before
 * update, which every constructor ensures.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.topbar.ChatTopBarController;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 聊天界面顶部topbar.
 */

public class TopBarLayout extends LinearLayout {
    /**
     * Style codes accepted by update; the TOPBAR_STYLE annotation lets lint limit callers to these
     * three values.
     */
    public static final int TOPBAR_PINK_BG = 1;
    public static final int TOPBAR_WHITE_BG = 2;
    public static final int TOPBAR_BLACK_BG = 3;
    private ImageView mChatTopbarIconImageView;
    private TextView mChatTopBarNoticeTextView;
    private ImageView mChatTopbarReadMoreImageView;

    public TopBarLayout(Context context) {
        super(context);
        innerInit();
    }

    public TopBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        innerInit();

    }

    public TopBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerInit();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        innerInit();
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TOPBAR_PINK_BG, TOPBAR_WHITE_BG, TOPBAR_BLACK_BG})
    public @interface TOPBAR_STYLE {
    }

    private void innerInit() {
        // Inflating with attachToRoot true puts the bar's children directly under this
        // LinearLayout, so the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.chatui_chat_top_bar, this, true);
        mChatTopbarIconImageView = findViewById(R.id.iv_chat_top_bar_icon);
        mChatTopBarNoticeTextView = findViewById(R.id.tv_chat_top_bar_notice_text);
        mChatTopbarReadMoreImageView = findViewById(R.id.btn_chat_top_bar_read_more);

    }

    /**
     * 更新无网络状态下视图.
     */
    public void updateNoConnectivityTopBar() {
        // businessId -1 skips the appear event. The default warning icon is shown, there is no
        // right arrow, and a null listener replaces any earlier one.
        update(TOPBAR_PINK_BG, getContext().getString(R.string.chatui_chat_top_bar_no_network_tip),
                null, true, false, ChatTopBarController.BUSINESSID_NO_NET, -1, null);
    }

    /**
     * 更新vr视图.
     */
    public void updateVRTopBarView(String title, long businessId, long convId, OnClickListener
            listener) {
        // Black style with the arrow shown; a null iconUrl with useDefaultIcon false leaves the
        // icon hidden.
        update(TOPBAR_BLACK_BG, title, null, false, true, businessId, convId, listener);
    }

    /**
     * Applies style, text, icon, arrow and click listener in that order, then shows the bar; a
     * style code outside the three falls back to pink. For example, style 2 with a non-blank
     * iconUrl, useDefaultIcon false and isRightViewShow true gives a white bar with a loaded icon
     * and a black arrow.
     */
    public void update(@TOPBAR_STYLE int topbarStyle, @NonNull String title, String iconUrl,
                       boolean useDefaultIcon, boolean isRightViewShow, long businessId, long convId,
                       OnClickListener listener) {
        switch (topbarStyle) {
            case TOPBAR_PINK_BG:
                initPinkStyle();
                break;
            case TOPBAR_BLACK_BG:
                initBlackStyle();
                break;
            case TOPBAR_WHITE_BG:
                initWhiteStyle();
                break;
            default:
                initPinkStyle();
                break;
        }
        mChatTopBarNoticeTextView.setText(title);

        // The default warning drawable wins over iconUrl whenever useDefaultIcon is true.
        if (useDefaultIcon) {
            mChatTopbarIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.chatui_ic_msg_status_abnormal_big));
            mChatTopbarIconImageView.setVisibility(VISIBLE);
        } else {
            if (StringUtil.isBlanks(iconUrl)) {
                mChatTopbarIconImageView.setVisibility(View.GONE);
            } else {
                mChatTopbarIconImageView.setVisibility(VISIBLE);
                // The context must be an Activity for this cast. Loading is skipped while that
                // activity is finishing, and the icon stays visible with whatever drawable it
                // already held.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    //nothing
                } else {
                    // The warning drawable serves both as the placeholder while loading and as the
                    // image shown when loading fails.
                    CydetecImageLoader.loadCenterCrop(getContext(), iconUrl, R.drawable.chatui_ic_msg_status_abnormal_big
                            , R.drawable.chatui_ic_msg_status_abnormal_big
                            , mChatTopbarIconImageView);
                }
            }
        }
        mChatTopbarReadMoreImageView.setVisibility((isRightViewShow) ? VISIBLE : GONE);
        setVisibility(View.VISIBLE);
        // Android marks the bar clickable here, so it stays clickable even after a null listener.
        setOnClickListener(listener);

        // -1 means the no-network bar. businessId is narrowed to int, so 2147483648 arrives as
        // -2147483648.
        if (businessId != ChatTopBarController.BUSINESSID_NO_NET) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(convId, topbarStyle, (int) businessId);
        }
    }

    /**
     * Only visibility changes; the next update call makes the bar visible again with fresh
     * content.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Each style helper sets the background, text colour and arrow drawable together, so switching
     * styles between updates carries no colour over from the previous style.
     */
    private void initPinkStyle() {
        this.setBackgroundColor(getResources().getColor(R.color.chatui_topbar_pink_bg));
        mChatTopBarNoticeTextView.setTextColor(getResources().getColor(R.color.chatui_topbar_pink_bg_text_color));
        mChatTopbarReadMoreImageView.setImageDrawable(getResources().getDrawable(R.drawable.chatui_icon_arrow_right_red));
    }

    private void initWhiteStyle() {
        this.setBackgroundColor(getResources().getColor(R.color.chatui_topbar_white_bg));
        mChatTopBarNoticeTextView.setTextColor(getResources().getColor(R.color.chatui_topbar_white_bg_text_color));
        mChatTopbarReadMoreImageView.setImageDrawable(getResources().getDrawable(R.drawable.chatui_icon_arrow_right_black));
    }

    private void initBlackStyle() {
        this.setBackgroundColor(getResources().getColor(R.color.chatui_topbar_black_bg));
        mChatTopBarNoticeTextView.setTextColor(getContext().getResources().getColor(R.color.chatui_topbar_black_bg_text_color));
        mChatTopbarReadMoreImageView.setImageDrawable(getResources().getDrawable(R.drawable.chatui_icon_arrow_right_white));
    }


}
