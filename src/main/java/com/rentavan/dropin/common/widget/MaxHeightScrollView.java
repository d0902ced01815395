/*
 * Scroll view that grows with its content up to a height limit, then scrolls. onMeasure measures
 * the first child with unlimited height and takes the smaller of that height and maxHeight.
 * maxHeight is read in pixels from the first styleable attribute, or is 800 px by default.
 */
package com.rentavan.dropin.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.rentavan.dropin.R;

/**
 * 有最大高度的ScrollView
 *
 */

public class MaxHeightScrollView extends ScrollView {
    private static final int MAX_HEIGHT_DEFAULT = 800;
    private int maxHeight = MAX_HEIGHT_DEFAULT;

    public MaxHeightScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight = (int) attributes.getDimension(0, MAX_HEIGHT_DEFAULT);
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        // A first child must exist. An unspecified height gives its full content height, so 1200
        // px of content under an 800 px limit makes this view 800 px tall with 400 px left to
        // scroll. The width comes from the child, not from the parent's spec.
        child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(child.getMeasuredWidth(), Math.min(child.getMeasuredHeight(), maxHeight));
    }
}
