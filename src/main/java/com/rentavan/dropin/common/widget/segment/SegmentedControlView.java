/*
 * Builds a horizontal row of equal-width text segments inside a rounded border and highlights one
 * selected segment with a filled rounded background and white text. addItems appends items,
 * rebuilds every child TextView and reapplies the selection. A tap selects its segment and then
 * notifies the listener, while a direct setSelectedItem call only restyles. mSelectedIndex is the
 * state shared between them, and setSelectedItem casts each child to TextView, as addItems creates
 * them.
 */
package com.rentavan.dropin.common.widget.segment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavan.dropin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段选择控件：一排等宽的选项，选中项填充主题色
 */
public class SegmentedControlView extends LinearLayout {
    /**
     * Items accumulate across addItems calls and are never cleared, so child index i always
     * matches mItems.get(i).
     */
    private final List<SegmentedControlItem> mItems = new ArrayList<>();
    private final int mSelectedColor;
    private final float mRadius;
    /**
     * Starts at 0 and survives a rebuild, so addItems can keep the earlier selection.
     */
    private int mSelectedIndex;
    private OnSegItemClickListener mListener;

    public SegmentedControlView(Context context) {
        this(context, null);
    }

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mSelectedColor = ContextCompat.getColor(context, R.color.round_text_fill);
        // The corner radius is 4dp in pixels; for example, density 3 gives 12px, used for both the
        // border and the selected fill.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(mRadius);
        // The stroke width is 1dp truncated to int, so density 1.5 gives a 1px border in the
        // selected color.
        border.setStroke((int) getResources().getDisplayMetrics().density, mSelectedColor);
        setBackground(border);
    }

    public void addItems(List<SegmentedControlItem> items) {
        // The list is appended, not replaced, so a second call shows the old items followed by the
        // new ones.
        mItems.addAll(items);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            // Final copy of the loop index, so each click listener reports its own position.
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(mItems.get(i).getName());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setPadding(padding, 0, padding, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedItem(index);
                    if (mListener != null) {
                        mListener.onItemClick(mItems.get(index), index);
                    }
                }
            });
            // Width 0 with weight 1 gives each segment an equal share of the row.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the previous selection while it is still in range; for example, index 3 after
        // rebuilding with 2 items falls back to 0. With no items, no child is styled.
        setSelectedItem(mSelectedIndex < mItems.size() ? mSelectedIndex : 0);
    }

    /**
     * 只改变选中样式，不回调监听
     */
    public void setSelectedItem(int index) {
        // The index is not range-checked; a value outside 0..childCount-1 leaves every segment
        // unselected.
        mSelectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            boolean selected = i == index;
            tv.setSelected(selected);
            tv.setTextColor(selected ? Color.WHITE : mSelectedColor);
            if (selected) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(mSelectedColor);
                bg.setCornerRadius(mRadius);
                tv.setBackground(bg);
            } else {
                tv.setBackground(null);
            }
        }
    }

    public void setOnSegItemClickListener(OnSegItemClickListener listener) {
        mListener = listener;
    }

    public interface OnSegItemClickListener {
        void onItemClick(SegmentedControlItem segItem, int index);
    }
}
