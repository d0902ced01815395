package com.rentavan.dropin.common.widget;

import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;

/**
 * 列表底部的加载更多：加载中、加载失败（点击重试）、没有更多
 */
public class AppLoadingMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    public boolean isLoadEndMoreGone() {
        return mLoadMoreEndGone;
    }

    /**
     * 按当前状态只显示对应的那一块
     */
    public void convert(BaseViewHolder holder) {
        setVisible(holder, R.id.load_more_loading_view, mLoadMoreStatus == STATUS_LOADING);
        setVisible(holder, R.id.load_more_load_fail_view, mLoadMoreStatus == STATUS_FAIL);
        setVisible(holder, R.id.load_more_load_end_view, mLoadMoreStatus == STATUS_END && !mLoadMoreEndGone);
    }

    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    private void setVisible(BaseViewHolder holder, int viewId, boolean visible) {
        View view = holder.getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
