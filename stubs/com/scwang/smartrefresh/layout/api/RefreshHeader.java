package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader: the view shown above the content while a
 * refresh runs. The layout calls onStartAnimator when the refresh starts and onFinish when it ends;
 * onFinish returns how many milliseconds the header stays shown after that.
 */
public interface RefreshHeader {
    View getView();

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    int onFinish(RefreshLayout refreshLayout, boolean success);
}
