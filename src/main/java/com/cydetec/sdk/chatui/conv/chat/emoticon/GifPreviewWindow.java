/*
 * Shows a popup preview of a GIF emoticon above the emoticon cell it belongs to, with the
 * background arrow pointing at that cell. On the first call, showOrUpdate inflates and measures
 * the content. It then moves a mask overlay from the previous cell to the new one, loads the GIF
 * and computes offsets that centre the window over the cell but keep it inside the screen margins.
 * Finally it places the arrow and either shows the window or updates its position. mIsShowing and
 * mAnchorView link showOrUpdate and dismiss: dismiss clears both, so the next showOrUpdate
 * inflates and measures the content again.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Dimension;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;

/**
 * Gif 预览窗口类
 */
public class GifPreviewWindow {

    private static final String TAG = "GifPreviewWindow";

    @Dimension(unit = Dimension.DP)
    private static final int WINDOW_HORIZONTAL_MARGIN_DP = 15;

    /**
     * Set to true after showAsDropDown and to false in dismiss; this flag decides whether to show
     * the window or update it.
     */
    private boolean mIsShowing = false;
    private final Context mContext;
    private final PopupWindow mWindow;
    /**
     * Screen width is read once, in the constructor, and getXOffset uses it to keep the window's
     * right edge inside the margin.
     */
    private final int mScreenWidthPixel;

    /**
     *  Gif PopupWindow 左右边距
     */
    private final int mWindowMarginPixel;

    /**
     * Measured content size, filled by initContentView; it is zero until the first show.
     */
    private int mContentWidthPixel;

    private int mContentHeightPixel;

    /**
     * 背景Drawable的上边距与下边距之和
     */
    private final int mWindowBgPaddingVertical;

    private final GifPreviewBackgroundDrawable mBackgroundDrawable;

    /**
     * Holds the emoticon container found inside the view passed in, whose mask is visible while
     * the preview is showing.
     */
    private View mAnchorView;

    /**
     * window显示时的锚点View在Screen内的位置
     */
    private final int[] mAnchorLocation = new int[2];

    public GifPreviewWindow(Context context) {
        mContext = context;
        mScreenWidthPixel = DeviceUtil.getScreenWidth(context);
        mWindowMarginPixel = DensityUtil.dip2px(context, WINDOW_HORIZONTAL_MARGIN_DP);
        mWindow = new PopupWindow(context);
        mBackgroundDrawable = new GifPreviewBackgroundDrawable(context);
        mWindow.setBackgroundDrawable(mBackgroundDrawable);
        mWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The background reports only bottom padding (the arrow height); if getPadding returned
        // false, the padding would count as zero.
        Rect padding = new Rect();
        if (!mBackgroundDrawable.getPadding(padding)) {
            padding.setEmpty();
        }
        mWindowBgPaddingVertical = padding.top + padding.bottom;
    }

    /**
     * 显示窗口或更新显示的 Gif
     *
     * @param anchorView  锚点view
     * @param gifBean 新展示的 gif 实体类信息
     */
    public void showOrUpdate(@NonNull View anchorView, @NonNull GifEmoticonManageBean gifBean) {
        // Captured before any state changes, so both branches below see the same answer.
        final boolean isFirstShow = !mIsShowing;
        // anchorView must contain a view with this id; the container, not anchorView itself, is
        // used for the mask, the size and the position.
        final View gifEmoticonContainer = anchorView.findViewById(R.id.chatui_emoticon_panel_emoticon_container);

        if (isFirstShow) {
            initContentView();

        } else {
            // Hides the mask on the previously previewed cell before the anchor is switched.
            setAnchorViewMaskVisibility(mAnchorView, View.GONE);
        }

        mAnchorView = gifEmoticonContainer;
        setAnchorViewMaskVisibility(gifEmoticonContainer, View.VISIBLE);
        ImageView gifContainer = ViewHelper.findView(mWindow.getContentView(), R.id.iv_chatui_chat_emoticon);
        loadGif(mContext, gifContainer, gifBean);

        // Size and screen position come from the container, so it must already be laid out; an
        // unmeasured view reports a width of 0.
        int gifContainerWidth = gifEmoticonContainer.getWidth();
        int gifContainerHeight = gifEmoticonContainer.getHeight();
        gifEmoticonContainer.getLocationOnScreen(mAnchorLocation);
        int xOffset = getXOffset(gifContainerWidth, mAnchorLocation[0]);
        int yOffset = getYOffset(gifContainerHeight);
        // 箭头指向锚点View的水平中心，坐标相对于窗口左边
        int xArrowPos = -xOffset + (gifContainerWidth / 2);
        // Example: xOffset -40 and a container 60px wide put the arrow tip 40 + 30 = 70px from the
        // window's left.
        mBackgroundDrawable.setArrowLocationX(xArrowPos);

        if (isFirstShow) {
            // showAsDropDown places the window's top-left at the anchor's bottom-left plus the
            // offsets, and the negative yOffset lifts the window above the cell.
            mWindow.showAsDropDown(gifEmoticonContainer, xOffset, yOffset);
            mIsShowing = true;

        } else {
            // Passing -1 for width and height keeps the window's current size while it moves to
            // the new cell.
            mWindow.update(gifEmoticonContainer, xOffset, yOffset, -1, -1);
        }
    }

    /**
     * Also works when nothing was shown, because setAnchorViewMaskVisibility ignores a null
     * anchor; the mask is hidden before the anchor is cleared.
     */
    public void dismiss() {
        mWindow.dismiss();
        mIsShowing = false;
        setAnchorViewMaskVisibility(mAnchorView, View.GONE);
        mAnchorView = null;
    }

    private void initContentView() {
        final View content = LayoutInflater.from(mContext).inflate(R.layout.chatui_fragment_chat_emoticon_preview, null);
        mWindow.setContentView(content);
        // measure(0, 0) passes UNSPECIFIED specs for both dimensions, which yields the content's
        // natural size, as the layout has no parent.
        content.measure(0, 0);
        mContentWidthPixel = content.getMeasuredWidth();
        mContentHeightPixel = content.getMeasuredHeight();
    }

    private int getXOffset(int anchorViewWidth, int anchorViewX) {
        // Centres the content over the anchor, then clamps it to the margins: with screen 1080,
        // margin 30 and content 400, an anchor 100px wide at x = 20 gives -150, then 10, so the
        // window's left edge is at 30; at x = 1000 the offset becomes -350, so its right edge is
        // at 1050.
        int xOffset = (anchorViewWidth - mContentWidthPixel) / 2;
        if (xOffset + anchorViewX < mWindowMarginPixel) {
            xOffset = mWindowMarginPixel - anchorViewX;

        } else if (xOffset + anchorViewX + mContentWidthPixel + mWindowMarginPixel > mScreenWidthPixel) {
            xOffset = mScreenWidthPixel - mContentWidthPixel - anchorViewX - mWindowMarginPixel;
        }
        return xOffset;
    }

    private int getYOffset(int anchorViewHeight) {
        // Goes up from the anchor's bottom by the anchor height, the content height and the
        // vertical background padding, so the arrow tip meets the anchor's top: content 300,
        // anchor 100, padding 26 gives -426.
        return -(mContentHeightPixel + anchorViewHeight + mWindowBgPaddingVertical);
    }

    private static void setAnchorViewMaskVisibility(@Nullable View anchorView, int visibility) {
        if (anchorView != null) {
            // Every anchor passed here must contain the mask view, because its visibility is set
            // without a null check.
            View mask = anchorView.findViewById(R.id.chatui_emoticon_preview_mask);
            mask.setVisibility(visibility);
        }
    }

    private static void loadGif(Context context, ImageView imageView, GifEmoticonManageBean gifBean) {
        // Loads the bean's gifPath into the preview ImageView with center-inside scaling, passing
        // the default chat image for both drawable arguments.
        CydetecImageLoader.loadCenterInside(context,
                gifBean.gifPath,
                R.drawable.chatui_default_image,
                R.drawable.chatui_default_image,
                imageView);
    }
}
