/*
 * Runs a vertically scrolling card list that pages by page number. initUI finds the views,
 * initData installs the adapter from getAdapter, and initListener hooks load-more and retry onto
 * that adapter, so initData has to run before initListener or cardAdapter is still null. Each
 * fetch goes through startLoadData, which subclasses implement by reading currentPageNum and
 * isLoadingMore to decide whether the result replaces the list or is appended.
 */
package com.rentavan.dropin.main.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;

import java.util.ArrayList;

/**
 * 列表基类
 */
public abstract class BaseListFragment extends BaseStateFragment {

    protected RecyclerView recyclerView;
    protected BaseQuickAdapter cardAdapter;

    private View layoutRoot;
    /**
     * Starts at 1. reloadData sets it back to 1 and loadMoreData adds one per request, so the
     * third scroll-to-end after a reload asks for page 4.
     */
    protected int currentPageNum = 1;
    protected boolean isLoadingMore = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_common;
    }

    @Override
    protected View injectTarget(View view) {
        return layoutRoot;
    }

    @Override
    protected boolean isStateViewCenter() {
        return false;
    }


    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        layoutRoot = view.findViewById(R.id.layout_root);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Zero means no color was supplied, so the layout's own background is kept.
        if (getListBackgroundColor() != 0) {
            recyclerView.setBackgroundColor(getListBackgroundColor());
        }
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        cardAdapter = getAdapter();
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());

    }

    @Override
    public void initListener() {

        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, recyclerView);

        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                reloadData();
            }
        });

    }

    @Override
    protected void loadData() {
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows the loading state and clears paging so the subclass fetches page 1 and replaces
     * existing items; both the first load and the retry button come through here.
     */
    private void reloadData() {
        showLoadingView();
        currentPageNum = 1;
        isLoadingMore = false;
        startLoadData();
    }

    /**
     * Marks the request as an append so the subclass adds results after the current items instead
     * of replacing them.
     */
    private void loadMoreData() {
        currentPageNum++;
        isLoadingMore = true;
        startLoadData();
    }

    protected abstract void startLoadData();


    /**
     * Called once in initData; an override must return an adapter that accepts the load-more view
     * and the load-more listener set on it.
     */
    protected BaseQuickAdapter getAdapter() {
        return new CommonCardAdapter(new ArrayList<>());
    }


    protected int getListBackgroundColor() {
        return 0;
    }

}
