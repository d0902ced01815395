/*
 * Adds views to the window manager and removes them, keeping its own list of added views so that
 * removeView and destroy touch only those.
 */
package com.rentavan.dropin.common.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗View的添加和移除；重复添加、移除未添加的View都会被忽略
 */
public class FloatingWindowHelper {
    private final WindowManager mWindowManager;
    private final List<View> mAddedViews = new ArrayList<>();

    public FloatingWindowHelper(Context context) {
        // The window manager is taken from the application context, and the helper stores no
        // context of its own.
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void addView(View view, WindowManager.LayoutParams params) {
        // A view that already has any parent is skipped as well.
        if (view == null || mAddedViews.contains(view) || view.getParent() != null) {
            return;
        }
        mWindowManager.addView(view, params);
        mAddedViews.add(view);
    }

    public void removeView(View view) {
        if (view == null || !mAddedViews.remove(view)) {
            return;
        }
        mWindowManager.removeViewImmediate(view);
    }

    /**
     * 移除所有加过的View
     */
    public void destroy() {
        // Iterates over a copy because removeView deletes from mAddedViews.
        for (View view : new ArrayList<>(mAddedViews)) {
            removeView(view);
        }
    }
}
