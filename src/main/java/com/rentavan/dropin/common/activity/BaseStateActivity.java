/*
 * Adds switchable loading, empty, retry and content states to BaseActivity by wrapping the view
 * from injectTarget in a StateView. BaseActivity.onCreate calls injectStateView after initUI, and
 * that is where the wrapper is created. Until then every show and set method does nothing, because
 * each one checks mStateView for null.
 */
package com.rentavan.dropin.common.activity;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.widget.StateView;

/**
 * 可动态切换界面状态Activity
 */

public abstract class BaseStateActivity extends BaseActivity {

    protected StateView mStateView;

    @Override
    protected void injectStateView() {
        super.injectStateView();
        // injectTarget is read here, after setContentView and initUI, so the target view must
        // already exist.
        mStateView = StateView.inject(injectTarget());
        //初始化状态布局
        setLoadingResource(isStateViewCenter() ? R.layout.base_loading_center : R.layout.base_loading);
        setEmptyResource(isStateViewCenter() ? R.layout.base_empty_center : R.layout.base_empty);
        setRetryResource(isStateViewCenter() ? R.layout.base_retry_center : R.layout.base_retry);
    }

    /**
     * 获取需要转变状态的布局View
     */
    protected abstract View injectTarget();

    /**
     * 状态View是否居中显示
     */
    protected boolean isStateViewCenter() {
        return true;
    }

    /**
     * 显示空视图
     */
    public void showEmptyView() {
        if (mStateView != null) {
            mStateView.showEmpty();
        }
    }

    /**
     * 显示错误视图
     */
    public void showRetryView() {
        if (mStateView != null) {
            mStateView.showRetry();
        }
    }

    /**
     * 显示加载视图
     */
    public void showLoadingView() {
        if (mStateView != null) {
            mStateView.showLoading();
        }
    }

    /**
     * 显示内容视图
     */
    public void showContentView() {
        if (mStateView != null) {
            mStateView.showContent();
        }
    }

    /**
     * 重试点击事件
     */
    public void setRetryClickListener(StateView.OnRetryClickListener listener) {
        if (mStateView != null) {
            mStateView.setOnRetryClickListener(listener);
        }
    }

    /**
     * 设置空布局资源文件
     */
    public void setEmptyResource(@LayoutRes int layoutId) {
        if (mStateView != null) {
            mStateView.setEmptyResource(layoutId);
        }
    }

    /**
     * 设置重试布局资源文件
     */
    public void setRetryResource(@LayoutRes int layoutId) {
        if (mStateView != null) {
            mStateView.setRetryResource(layoutId);
        }
    }

    /**
     * 设置加载布局资源文件
     */
    public void setLoadingResource(@LayoutRes int layoutId) {
        if (mStateView != null) {
            mStateView.setLoadingResource(layoutId);
        }
    }

    /**
     * 获取状态页面转变控件
     */
    public StateView getStateView() {
        return mStateView;
    }
}
