package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 能告诉外部滑动位置、滑到顶部和滑到底部的NestedScrollView
 */
public class PowerfulScrollView extends NestedScrollView {
    private OnScrollChangeListener mListener;

    public PowerfulScrollView(Context context) {
        super(context);
    }

    public PowerfulScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        mListener.onScrollChanged(this, t);
        View child = getChildAt(0);
        if (t <= 0) {
            mListener.onScrollToStart();
        } else if (child != null && t + getHeight() >= child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()) {
            mListener.onScrollToEnd();
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(NestedScrollView scrollView, int scrollY);

        void onScrollToStart();

        void onScrollToEnd();
    }
}
