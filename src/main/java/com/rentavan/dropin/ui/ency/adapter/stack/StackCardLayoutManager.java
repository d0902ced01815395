/*
 * Lays out at most the last three adapter positions, centered in the same spot, with the last
 * position added last so it sits on top. Each lower card is scaled down and shifted up per level.
 * The third card reuses the second card's pose, so it waits behind it.
 */
package com.rentavan.dropin.ui.ency.adapter.stack;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rentavan.dropin.util.LogUtil;

public class StackCardLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped first, so every pass, including the one after a swipe, rebuilds
        // the stack from scratch.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        LogUtil.d("StackCardLog", "onLayoutChildren,this = " + this);
        LogUtil.d("StackCardLog", "onLayoutChildren,childCount = " + itemCount);
        // 只布局最上面的 SHOW_MAX_COUNT 张卡片
        int bottomPosition;
        if (itemCount < StackCardConfig.SHOW_MAX_COUNT) {
            bottomPosition = 0;
        } else {
            bottomPosition = itemCount - StackCardConfig.SHOW_MAX_COUNT;
        }
        for (int i = bottomPosition; i < itemCount; i++) {
            LogUtil.d("StackCardLog", "onLayoutChildren,i = " + i);
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChild(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (int) ((getWidth() - width) / 2f);
            int top = (int) ((getHeight() - height) / 2f);
            layoutDecorated(view, left, top, left + width, top + height);

            // Example with 5 items: positions 2, 3 and 4 get levels 1 (reduced from 2), 1 and 0.
            // With 2 items, only levels 1 and 0 occur.
            int level = itemCount - i - 1;
            if (level == StackCardConfig.SHOW_MAX_COUNT - 1) {
                level--;
            }
            view.setTranslationY(level * StackCardConfig.TRANSLATION_Y);
            view.setScaleX((float) (1 - StackCardConfig.SCALE * level));
            view.setScaleY((float) (1 - StackCardConfig.SCALE * level));
        }
    }
}
