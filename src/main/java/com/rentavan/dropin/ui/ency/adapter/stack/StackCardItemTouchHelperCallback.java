/*
 * Handles swiping on the card stack. Cards swipe only left or right. A swipe past 30% moves the
 * entry to index 0, so the stack cycles. While dragging, the lower cards ease toward the next
 * level's pose using the layout manager's scale and offset rules.
 */
package com.rentavan.dropin.ui.ency.adapter.stack;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.ui.ency.adapter.EncyStackCardAdapter;

import java.util.List;

public class StackCardItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private EncyStackCardAdapter mAdapter;

    public StackCardItemTouchHelperCallback(EncyStackCardAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0, so cards can be swiped horizontally but never reordered.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        List<EncyBean> mDatas = mAdapter.getData();

        //被滑走的卡片数据移到列表头部（即栈底），实现循环页面的效果
        mDatas.add(0, mDatas.remove(viewHolder.getLayoutPosition()));
        // This reruns the layout manager, which stacks the new last three entries, so the moved
        // entry drops to the bottom.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return 0.3f;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // Drag progress is distance over half the list width, capped at 1. For example, width 1000
        // and dX 250 give 0.5.
        float ratio = (float) Math.hypot(dX, dY) / (float)(recyclerView.getWidth() / 2f);
        if (ratio > 1f){
            ratio = 1f;
        }
        int childCount = recyclerView.getChildCount();

        //顶上页面跟随手势滑动，不改任何样式
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            // Children are added bottom first, so the last child is the top card at level 0. Only
            // super.onChildDraw moves that card.
            int level = childCount - i - 1;
            if (level == StackCardConfig.SHOW_MAX_COUNT - 1) {  //首先处理最底下的卡片，该卡片不需要跟随手势滑动
                child.setTranslationY((level-1) * StackCardConfig.TRANSLATION_Y);
                child.setScaleX((float) (1 - StackCardConfig.SCALE * (level - 1)));
                child.setScaleY((float) (1 - StackCardConfig.SCALE * (level - 1)));
            } else if (level > 0) {
                //中间页面，跟随手势滑动，卡片样式逐渐变化
                child.setTranslationY(level * StackCardConfig.TRANSLATION_Y - StackCardConfig.TRANSLATION_Y * ratio);
                // Scale runs from 0.95 at rest to 1 at ratio 1, so the middle card grows into the
                // top card's place as its offset drops to 0.
                child.setScaleX( 1- StackCardConfig.SCALE * level + StackCardConfig.SCALE * ratio);
                child.setScaleY( 1- StackCardConfig.SCALE * level + StackCardConfig.SCALE * ratio);
            }
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
