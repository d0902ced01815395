/*
 * Replaces a text range with a tag drawn in its own text size and color over a rounded background.
 * getSize reserves the text width plus three radii. draw centers the background vertically in the
 * line and paints the text one radius in from the left. drawBackground is the hook a subclass
 * overrides to change the shape.
 */
package com.rentavan.dropin.common.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

/**
 * 圆角背景的小标签，字号、文字颜色独立于所在文本
 */
public class RoundTextSpan extends ReplacementSpan {
    private final int mRadius;
    private final int mBgColor;
    private final int mTextSize;
    private final int mTextColor;
    private final RectF mRect = new RectF();

    public RoundTextSpan(int radius, int bgColor, int textSize, int textColor) {
        this.mRadius = radius;
        this.mBgColor = bgColor;
        this.mTextSize = textSize;
        this.mTextColor = textColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Measures with the span's own text size, so the width does not depend on the surrounding
        // text.
        Paint p = textPaint(paint);
        // 左右各留一个圆角半径的内边距，后面再空一个半径
        return (int) (p.measureText(text, start, end) + mRadius * 3);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint p = textPaint(paint);
        // The background covers one radius on each side. For example, text 40px wide with radius 6
        // gives a 52px background inside the 58px reserved by getSize, leaving a 6px gap after it.
        float width = p.measureText(text, start, end) + mRadius * 2;
        Paint.FontMetrics fm = p.getFontMetrics();
        float centerY = (top + bottom) / 2f;
        float textHeight = fm.descent - fm.ascent;
        // The rect is the font height plus 1px above and below. With ascent -12 and descent 4, it
        // is 18px tall and centered on centerY.
        mRect.set(x, centerY - textHeight / 2 - 1, x + width, centerY + textHeight / 2 + 1);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(mBgColor);
        drawBackground(canvas, mRect, mRadius, bg);
        p.setColor(mTextColor);
        // The baseline is centerY - (ascent + descent) / 2, so with ascent -12 and descent 4 it
        // sits 4px below the center and the glyphs appear centered.
        canvas.drawText(text, start, end, x + mRadius, centerY - (fm.ascent + fm.descent) / 2, p);
    }

    protected void drawBackground(Canvas canvas, RectF rect, int radius, Paint paint) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private Paint textPaint(Paint paint) {
        // Works on a copy, so the size and color changes never leak into the paint used for the
        // rest of the line.
        Paint p = new Paint(paint);
        p.setTextSize(mTextSize);
        return p;
    }
}
