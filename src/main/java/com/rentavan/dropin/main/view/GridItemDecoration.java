/*
 * Splits the horizontal gaps across the columns so every cell gives up the same width, and adds a
 * vertical gap above every row except the first. The column comes from the position alone, so
 * every item is assumed to take one span.
 */
package com.rentavan.dropin.main.view;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：列与列之间hSpace，行与行之间vSpace，四周不留
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int hSpace;
    private final int vSpace;
    private final int spanCount;

    public GridItemDecoration(int hSpace, int vSpace, int spanCount) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // 每列分到的左右间距之和相同，各列宽度一致
        outRect.left = column * hSpace / spanCount;
        // With hSpace 30 and spanCount 3, columns get left/right of 0/20, 10/10 and 20/0. Each
        // cell gives up 20 px, and each gap between columns adds up to 30 px.
        outRect.right = hSpace - (column + 1) * hSpace / spanCount;
        // Positions below spanCount form the first row, so nothing is added at the top edge.
        outRect.top = position >= spanCount ? vSpace : 0;
    }
}
