/*
 * Scrolls a text view's text as an endless marquee whether or not the view really has focus.
 * isFocused always reports true, and losses of focus or window focus are not passed to TextView,
 * because losing focus stops the marquee.
 */
package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 处理持续滚动
 * 
 */

public class EllipsizeTextView extends AppCompatTextView {

    public EllipsizeTextView(final Context context) {
        super(context);
        createView();
    }

    public EllipsizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public EllipsizeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        createView();
    }

    private void createView() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
        setFocusable(true);
        // A limit of -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(focused);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
