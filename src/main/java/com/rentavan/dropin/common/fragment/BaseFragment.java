/*
 * Base fragment that inflates getLayoutId() and runs initUI, injectStateView, initData and
 * initListener inside onCreateView. This happens before lazy loading in LazyLoadFragment starts
 * from onViewCreated. The fragment also keeps the host activity from onAttach for the
 * loading-dialog helpers.
 */
package com.rentavan.dropin.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavan.dropin.util.DialogUtil;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends LazyLoadFragment {
    protected final String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    protected Dialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity. mActivity is null before onAttach, so the
        // dialog methods need an attached fragment.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A subclass returning 0 gets an IllegalArgumentException here instead of an inflate
        // failure.
        if (getLayoutId() == 0)
            throw new IllegalArgumentException("you must return a right resource id");
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Same order as BaseActivity: initUI, then injectStateView (its target is found in initUI),
        // then initData, then initListener.
        initUI(rootView, savedInstanceState);
        //注入状态页面
        injectStateView(rootView);
        initData();
        initListener();
        return rootView;
    }

    /**
     * 注入状态布局
     */
    protected void injectStateView(View rootView) {
    }

    public abstract int getLayoutId();

    public abstract void initUI(View rootView, @Nullable Bundle savedInstanceState);

    public void initData() {
    }

    public void initListener() {
    }

    public void showLoadingDialog() {
        mLoadingDialog = DialogUtil.showLoadingDialog(mActivity);
    }

    public void dismissLoadingDialog() {
        DialogUtil.dismissDialog(mActivity, mLoadingDialog);
    }
}
