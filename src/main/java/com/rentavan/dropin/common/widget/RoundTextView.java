package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.rentavan.dropin.R;

/**
 * 圆角填充背景的TextView，填充色可改（布局里的纯色android:background作为初始填充色）
 */
public class RoundTextView extends AppCompatTextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int fillColor = getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) getBackground()).getColor()
                : ContextCompat.getColor(context, R.color.round_text_fill);
        mBackground.setColor(fillColor);
        setBackground(mBackground);
    }

    public void setBackground_fillcolor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 两端半圆
        mBackground.setCornerRadius(h / 2f);
    }
}
