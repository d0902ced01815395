/*
 * Answers layout questions about views: whether a view shows on screen, how many lines some text
 * wraps to at a given width, and whether a RecyclerView has reached its last item. Each method
 * returns false or 0 on null input. None of them changes layout, though isViewVisibleInScreen
 * writes a tag onto the view.
 */
package com.rentavan.dropin.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

/**
 * 功能：View 工具类
 * 判断View是否可见的方法
 */

public class ViewUtil {
    private static final String TAG = "ViewUtil";

    public ViewUtil() {
    }

    public static boolean isViewVisibleInScreen(Activity activity, View view, int yOffSet) {
        if (activity != null && view != null) {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);

            Rect rect = new Rect(0, 0, point.x, point.y);
            int[] arrLoc = new int[]{0, 0};
            view.getLocationInWindow(arrLoc); // 取得View在Window中的坐标
            arrLoc[1] += yOffSet;
            // Side effect: the view's tag is replaced with its window y coordinate plus yOffSet,
            // as an Integer, overwriting any earlier tag.
            view.setTag(arrLoc[1]);
            // getLocalVisibleRect overwrites rect with the view's visible part and returns true if
            // any part is not clipped, so a partly visible view counts as visible.
            if (view.getLocalVisibleRect(rect)) { // view是否在屏幕中可见
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文本如果绘制在TextLine中的行数
     *
     * @param textView
     * @param text
     * @param lineWidth
     * @return
     */
    public static int getTextLine(TextView textView, String text, int lineWidth) {
        if (textView == null)
            return 0;
        TextPaint textPaint = textView.getPaint();
        // Wraps with the TextView's own paint, so font size and typeface match. Line spacing
        // multiplier 1, extra 0 and no font padding are used, and explicit line breaks in text
        // also add lines.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        return staticLayout.getLineCount();
    }

    public static boolean isRecyclerViewScrollToBottom(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager; any
            // other manager throws ClassCastException.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            LogUtil.d(TAG, "lastVisibleItemPosition = " + lastVisibleItemPosition);
            LogUtil.d(TAG, "totalItemCount = " + totalItemCount);

            // With 20 items and last visible position 19, 19 >= 19 gives true. An empty list gives
            // last position -1 and total -1 as well, so the child count check is what keeps that
            // case false.
            return visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 1;
        }
        return false;
    }
}
