/*
 * Draws one text answer option as a rounded, outlined row with the option text on the left and a
 * percentage on the right. Behind them sits a filled bar whose width is the share of answers. All
 * the public style methods go through applyStyle, which sets mPercent, the bar colour, the
 * percentage text, its visibility and the text weight. applyStyle then invalidates, so onDraw
 * paints the bar and the border beneath the child views.
 */
package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentavan.dropin.R;

/**
 * 文本选项：选项文字 + 参与人数百分比进度条，有普通、正确（投票时为选中）、错误三种样式
 */
public class AnswerOptionLayout extends FrameLayout {
    private final TextView tvOption;
    private final TextView tvPercent;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRadius;
    /**
     * 0~1，小于0时不画进度条
     */
    private float mPercent = -1;

    public AnswerOptionLayout(Context context) {
        this(context, null);
    }

    public AnswerOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this line neither the bar nor the border
        // would be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Corners are 4 dp, and the border stroke is 1 dp.
        mRadius = 4 * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.option_bar_normal));
        int padding = (int) (12 * density);
        tvOption = new TextView(context);
        tvOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvOption.setTextColor(Color.parseColor("#FF333333"));
        tvOption.setSingleLine(true);
        // The right padding is 4 × 12 = 48 dp, which keeps long option text clear of the
        // percentage.
        tvOption.setPadding(padding, 0, padding * 4, 0);
        addView(tvOption, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        tvOption.setGravity(Gravity.CENTER_VERTICAL);
        tvPercent = new TextView(context);
        tvPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvPercent.setPadding(padding, 0, padding, 0);
        addView(tvPercent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END));
        // Starts in the unanswered state.
        reset();
    }

    public void setOptionText(String text) {
        tvOption.setText(text);
    }

    /**
     * 未作答：只有边框和文字
     */
    public void reset() {
        // A negative percent hides both the percentage and the bar.
        applyStyle(-1, R.color.option_bar_normal, false);
    }

    public void setNormalStyle(float percent) {
        applyStyle(percent, R.color.option_bar_normal, false);
    }

    /**
     * @param isQuiz true：答题的正确答案（绿色）；false：投票时自己选中的选项
     */
    public void setRightStyle(float percent, boolean isQuiz) {
        applyStyle(percent, isQuiz ? R.color.option_bar_right : R.color.option_bar_vote, true);
    }

    public void setWrongStyle(float percent) {
        applyStyle(percent, R.color.option_bar_wrong, true);
    }

    private void applyStyle(float percent, int colorRes, boolean highlight) {
        mPercent = percent;
        int color = ContextCompat.getColor(getContext(), colorRes);
        // Highlighted styles keep the colour's RGB and set alpha to 0x33, about 20 % opacity, so
        // the bar is a light tint and the full colour goes to the percentage text. For example,
        // 0xFF4CAF50 becomes 0x334CAF50.
        mBarPaint.setColor(highlight ? (color & 0x00FFFFFF) | 0x33000000 : color);
        tvPercent.setVisibility(percent < 0 ? View.GONE : View.VISIBLE);
        // Negative values are raised to 0 before rounding; for example, 0.456 shows 46%.
        tvPercent.setText(Math.round(Math.max(0, percent) * 100) + "%");
        tvPercent.setTextColor(highlight ? color : Color.parseColor("#FF999999"));
        tvOption.setTypeface(highlight ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a positive percent draws the bar, and values above 1 are capped at full width; for
        // example, 0.25 on a 400 px view fills 100 px.
        if (mPercent > 0) {
            mRect.set(0, 0, getWidth() * Math.min(1f, mPercent), getHeight());
            canvas.drawRoundRect(mRect, mRadius, mRadius, mBarPaint);
        }
        // The border rect is inset by half the stroke, so the line is not clipped at the view
        // edges.
        float half = mBorderPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
    }
}
