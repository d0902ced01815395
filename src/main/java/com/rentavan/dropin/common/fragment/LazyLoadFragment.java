/*
 * Turns visibility hints and view creation into two callbacks. loadData runs once per created
 * view, the first time it is both created and visible, and onFragmentVisibleChange runs on each
 * change. setUserVisibleHint can arrive before the view exists, so onViewCreated replays the
 * stored hint. onDestroyView resets the flags, so a rebuilt view loads again.
 */
package com.rentavan.dropin.common.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 懒加载Fragment：ViewPager（FragmentPagerAdapter）通过setUserVisibleHint告诉它是否可见。
 * 视图建好且第一次可见时调用loadData()，之后每次可见/不可见变化时调用onFragmentVisibleChange
 */
public abstract class LazyLoadFragment extends Fragment {
    private boolean isFragmentVisible;
    private boolean isFirstVisible = true;
    private View mRootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 视图还没建好时只记下可见性，等onViewCreated再处理
        if (mRootView == null) {
            return;
        }
        dispatchVisible(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first onViewCreated in each view lifetime counts, since onDestroyView clears
        // mRootView.
        if (mRootView == null) {
            mRootView = view;
            if (getUserVisibleHint()) {
                dispatchVisible(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建后重新走第一次可见
        mRootView = null;
        isFirstVisible = true;
        isFragmentVisible = false;
    }

    private void dispatchVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isFragmentVisible = true;
            // loadData runs before onFragmentVisibleChange(true), so the visible callback sees
            // loading already started.
            if (isFirstVisible) {
                isFirstVisible = false;
                loadData();
            }
            onFragmentVisibleChange(true);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    /**
     * 第一次可见时加载数据
     */
    protected void loadData() {
    }

    /**
     * 当Fragment可见或不可见时，触发此方法的执行
     *
     * @param isVisible 是否可见
     */
    public void onFragmentVisibleChange(boolean isVisible) {
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }
}
