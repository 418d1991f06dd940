// Stand-in for the maker's common library (not served by any registry): a LinearLayout with
// rounded corners. Attributes (styleable RoundCornerLinearLayout): top_left_radius,
// top_right_radius, bottom_left_radius, bottom_right_radius (dimensions) and corner_color: with a
// corner_color the area outside the rounded outline is painted in it (smooth edges, for a known
// background); without one the children are clipped to the outline.
package com.cydetec.common.ui.view.corner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydetec.sdk.chatui.R;

public class RoundCornerLinearLayout extends LinearLayout {

    private final float[] mRadii = new float[8];
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOutline = new Path();
    private final Path mCorners = new Path();
    private final RectF mRect = new RectF();

    public RoundCornerLinearLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLinearLayout, defStyleAttr, 0);
        float topLeft = a.getDimension(R.styleable.RoundCornerLinearLayout_top_left_radius, 0);
        float topRight = a.getDimension(R.styleable.RoundCornerLinearLayout_top_right_radius, 0);
        float bottomRight = a.getDimension(R.styleable.RoundCornerLinearLayout_bottom_right_radius, 0);
        float bottomLeft = a.getDimension(R.styleable.RoundCornerLinearLayout_bottom_left_radius, 0);
        mCornerPaint.setColor(a.getColor(R.styleable.RoundCornerLinearLayout_corner_color, Color.TRANSPARENT));
        a.recycle();
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        mOutline.reset();
        mOutline.addRoundRect(mRect, mRadii, Path.Direction.CW);
        mCorners.reset();
        mCorners.setFillType(Path.FillType.EVEN_ODD);
        mCorners.addRect(mRect, Path.Direction.CW);
        mCorners.addRoundRect(mRect, mRadii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCornerPaint.getAlpha() != 0) {
            super.draw(canvas);
            canvas.drawPath(mCorners, mCornerPaint);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(mOutline);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
