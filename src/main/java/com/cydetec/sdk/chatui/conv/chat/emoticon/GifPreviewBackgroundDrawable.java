/*
 * Draws a popup background shaped as a rounded rectangle with a triangular arrow pointing down
 * from its bottom edge, filled with a translucent white and outlined in light grey.
 * updateBoundsPath rebuilds one shared Path from the current bounds and the arrow's x position,
 * and it runs on every bounds change and on every setArrowLocationX call. draw clips the canvas to
 * that path, floods the clip with the fill paint, then strokes the same path. getPadding reserves
 * the arrow height at the bottom so the window's content sits above the arrow.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cydetec.common.utils.device.DensityUtil;

class GifPreviewBackgroundDrawable extends Drawable {

    /**
     * Dimensions are in dp and are converted to pixels once, in the constructor.
     */
    @Dimension(unit = Dimension.DP)
    private static final int ARROW_HEIGHT_DP = 13;
    @Dimension(unit = Dimension.DP)
    private static final int ARROW_BOTTOM_WIDTH_DP = 25;
    @Dimension(unit = Dimension.DP)
    private static final int BACKGROUND_CORNER_RADIUS_DP = 8;
    /**
     * Fill colour whose alpha byte is below full, which fits getOpacity returning TRANSLUCENT.
     */
    @ColorInt
    private static final int BACKGROUND_COLOR = 0xF2FFFFFF;
    @ColorInt
    private static final int BACKGROUND_BORDER_COLOR = 0xFFE5E5E5;

    @Dimension(unit = Dimension.DP)
    private static final float BORDER_STROKE_WIDTH_DP = 0.5f;

    private final float mArrowHeightPixel;
    private final float mArrowBottomWidthPixel;
    private final float mCornerRadiusPixel;

    /**
     * Outline shape used both as the clip and as the stroke in draw; it is rewound and refilled,
     * never reallocated.
     */
    private final Path mBoundsPath = new Path();
    /**
     * 存放两个值,[0]为箭头尖端x坐标，[1]为箭头尖端y坐标(即bounds底部)
     */
    private final float[] mBottomArrowPos = new float[2];

    private final Paint mBorderPaint;
    private final Paint mBgPaint;

    /**
     * All sizes are rounded to whole pixels. Below density 1 the 0.5dp stroke becomes 0, which
     * Paint draws as a one-pixel hairline.
     */
    GifPreviewBackgroundDrawable(@NonNull Context context) {
        this.mArrowHeightPixel = DensityUtil.dip2px(context, ARROW_HEIGHT_DP);
        this.mArrowBottomWidthPixel = DensityUtil.dip2px(context, ARROW_BOTTOM_WIDTH_DP);
        this.mCornerRadiusPixel = DensityUtil.dip2px(context, BACKGROUND_CORNER_RADIUS_DP);
        float borderStrokeWidthPixel = DensityUtil.dip2px(context, BORDER_STROKE_WIDTH_DP);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(borderStrokeWidthPixel);
        mBorderPaint.setColor(BACKGROUND_BORDER_COLOR);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(BACKGROUND_COLOR);
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
        // The arrow height is truncated to an int and reserved only at the bottom;
        // GifPreviewWindow reads this value to lift the window so the arrow tip reaches the
        // anchor.
        padding.set(0, 0, 0, (int) mArrowHeightPixel);
        return true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Save and restore keep the path clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mBoundsPath);

        // drawPaint covers the whole clip, so the fill takes the path's shape without a separate
        // fill call; the stroke is centred on the path, so only its inner half lies inside the
        // clip.
        canvas.drawPaint(mBgPaint);
        canvas.drawPath(mBoundsPath, mBorderPaint);

        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Alpha and the colour filter change only the fill paint; the border paint keeps its own
        // colour.
        mBgPaint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return mBgPaint.getAlpha();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mBgPaint.setColorFilter(colorFilter);
    }

    @Override
    @Nullable
    public ColorFilter getColorFilter() {
        return mBgPaint.getColorFilter();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The path is derived from the bounds, so it has to be rebuilt on each change.
        updateBoundsPath();
    }

    /**
     * Takes the arrow tip's x in pixels, measured from the window's left edge by GifPreviewWindow,
     * then rebuilds the path and requests a redraw.
     */
    public void setArrowLocationX(final int arrowLocationX) {
        mBottomArrowPos[0] = arrowLocationX;
        updateBoundsPath();
        invalidateSelf();
    }

    private void updateBoundsPath() {
        final Rect bounds = getBounds();
        final int w = bounds.width();
        final int h = bounds.height();
        mBottomArrowPos[1] = bounds.bottom;

        // Side of the square that bounds each corner arc, which is twice the radius: a 16px radius
        // gives a 32px box.
        final float cornerSize = mCornerRadiusPixel * 2;
        RectF rect = new RectF(0, 0, cornerSize, cornerSize);

        // rewind clears the previous outline while keeping the path's internal storage.
        mBoundsPath.rewind();
        mBoundsPath.moveTo(bounds.left, bounds.top + mArrowHeightPixel);
        // Top-left corner from 180 to 270 degrees; arcTo first draws a straight line from the
        // current point to the arc's start.
        mBoundsPath.arcTo(rect, 180, 90);
        rect.offset(w - cornerSize, 0);
        mBoundsPath.arcTo(rect, 270, 90);
        // Moves the box down so the bottom corners end at h minus the arrow height, leaving the
        // arrow's strip below them.
        rect.offset(0, h - cornerSize - mArrowHeightPixel);
        mBoundsPath.arcTo(rect, 0, 90);
        // 这里通过min 确保箭头三角形的右侧不超过右下圆角的范围
        final float x1 = Math.min(mBottomArrowPos[0] + mArrowBottomWidthPixel / 2, bounds.right - mCornerRadiusPixel);
        // Base line of the rectangle, where the arrow's base meets it; the tip lies at
        // bounds.bottom.
        final float y1 = bounds.bottom - mArrowHeightPixel;
        mBoundsPath.lineTo(x1, y1);
        mBoundsPath.lineTo(mBottomArrowPos[0], mBottomArrowPos[1]);
        // mBottomArrowPos[0]为中心点x坐标, x1为中心点到右边的点的x坐标
        final float x2 = 2 * mBottomArrowPos[0] - x1;
        float y2 = bounds.bottom - mArrowHeightPixel;
        // x2 mirrors x1 about the tip so the triangle stays symmetric: with width 300, radius 16,
        // base 50 and tip 280, x1 = min(305, 284) = 284 and x2 = 276, which narrows the base on
        // both sides.
        mBoundsPath.lineTo(x2, y2);
        // Moves the box back left to the bottom-left corner.
        rect.offset(-(w - cornerSize), 0);
        mBoundsPath.arcTo(rect, 90, 90);
        // close draws the last edge back up to the starting point on the left side.
        mBoundsPath.close();
    }
}
