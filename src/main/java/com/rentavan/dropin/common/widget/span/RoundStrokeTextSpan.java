/*
 * Draws the same tag as RoundTextSpan but outlines the rounded rectangle instead of filling it.
 * The stroke color is passed to the parent as its background color.
 */
package com.rentavan.dropin.common.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 圆角描边的小标签
 */
public class RoundStrokeTextSpan extends RoundTextSpan {
    private final int mStrokeWidth;

    public RoundStrokeTextSpan(int radius, int strokeColor, int strokeWidth, int textSize, int textColor) {
        super(radius, strokeColor, textSize, textColor);
        this.mStrokeWidth = strokeWidth;
    }

    @Override
    protected void drawBackground(Canvas canvas, RectF rect, int radius, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);
        // Shrinks the rect by half the stroke so the whole stroke falls inside the measured area;
        // for example, width 2 insets 1px on each side.
        rect.inset(mStrokeWidth / 2f, mStrokeWidth / 2f);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
