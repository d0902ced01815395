/*
 * Wraps a fragment's view in a StateView that switches between loading, empty, retry and content
 * layouts. The base class calls injectStateView with the root view, and from then on each show and
 * set method forwards to the StateView. Before that call, or if injection yields null, every call
 * is quietly ignored. Subclasses choose the wrapped view by overriding injectTarget, and choose
 * centered or regular state layouts through isStateViewCenter.
 */
package com.rentavan.dropin.common.fragment;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.widget.StateView;

/**
 * 封装StateView，包括加载视图，空视图和加载失败视图.
 */
public abstract class BaseStateFragment extends BaseFragment {
    private StateView mStateView;

    @Override
    protected void injectStateView(View rootView) {
        // The superclass call runs first. Then the StateView is created, so the three resource
        // setters below find it non-null.
        super.injectStateView(rootView);
        mStateView = StateView.inject(injectTarget(rootView));
        // Each state layout has a centered and a plain variant. With the default isStateViewCenter
        // of true, the centered ones are used.
        setLoadingResource(isStateViewCenter() ? R.layout.base_loading_center : R.layout.base_loading);
        setEmptyResource(isStateViewCenter() ? R.layout.base_empty_center : R.layout.base_empty);
        setRetryResource(isStateViewCenter() ? R.layout.base_retry_center : R.layout.base_retry);
    }

    public void showEmptyView() {
        if (mStateView != null) {
            mStateView.showEmpty();
        }
    }

    public void showRetryView() {
        if (mStateView != null) {
            mStateView.showRetry();
        }
    }

    public void showLoadingView() {
        if (mStateView != null) {
            mStateView.showLoading();
        }
    }

    public void showContentView() {
        if (mStateView != null) {
            mStateView.showContent();
        }
    }

    public void setRetryClickListener(StateView.OnRetryClickListener listener) {
        if (mStateView != null) {
            mStateView.setOnRetryClickListener(listener);
        }
    }

    public void setEmptyResource(@LayoutRes int layoutRes) {
        if (mStateView != null) {
            mStateView.setEmptyResource(layoutRes);
        }
    }

    public void setRetryResource(@LayoutRes int layoutRes) {
        if (mStateView != null) {
            mStateView.setRetryResource(layoutRes);
        }
    }

    public void setLoadingResource(@LayoutRes int layoutRes) {
        if (mStateView != null) {
            mStateView.setLoadingResource(layoutRes);
        }
    }

    public StateView getStateView() {
        return mStateView;
    }

    /**
     * Hook that defaults to the whole root view. A subclass can return a child view so that the
     * states cover only part of the screen.
     */
    protected View injectTarget(View rootView) {
        return rootView;
    }

    protected boolean isStateViewCenter() {
        return true;
    }
}
