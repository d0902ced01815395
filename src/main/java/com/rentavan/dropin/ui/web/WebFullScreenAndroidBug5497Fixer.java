/*
 * Keeps a full-screen activity's content above the soft keyboard. assistActivity hooks a
 * global-layout listener onto the first child of the content frame. On each layout pass, the
 * listener compares the visible frame's bottom with the last one seen. When it changes, the
 * child's height is set to end at the keyboard's top or reset to MATCH_PARENT, and a new layout is
 * requested.
 */
package com.rentavan.dropin.ui.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/沉浸式窗口下软键盘弹出时，adjustResize 不生效（Android bug 5497）：
 * 监听可见区域的变化，把内容布局的高度缩到键盘上沿，键盘收起后恢复。
 */
public class WebFullScreenAndroidBug5497Fixer {

    private final View mChildOfContent;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new WebFullScreenAndroidBug5497Fixer(activity);
    }

    private WebFullScreenAndroidBug5497Fixer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null) {
            return;
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom;
        // Skipping unchanged bottoms also ends the cycle that the requestLayout below starts
        // through this same listener.
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeightNow;
        int rootHeight = mChildOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        // A keyboard is assumed when over a quarter of the root height is hidden: root 2000 with
        // bottom 1200 hides 800, which is above 500.
        if (rootHeight - usableHeightNow > rootHeight / 4) {
            // 键盘弹出：内容底部对齐到键盘上沿
            int[] location = new int[2];
            mChildOfContent.getLocationInWindow(location);
            // Subtracting the child's top in the window turns the visible bottom into a height:
            // bottom 1200 and top 72 give 1128.
            params.height = usableHeightNow - location[1];
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
    }
}
