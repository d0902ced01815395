/*
 * Shows a paged list of topic cards for the parentId passed in through ARouter arguments. loadData
 * asks the view model for page 1, and a single observer either replaces the list or appends a
 * page. On failure or empty results it shows a whole-page state or adjusts the load-more footer
 * instead. isLoadingMore decides which of these applies; the load-more listener sets it and only
 * the retry click clears it.
 */
package com.rentavan.dropin.main.home.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.topic.TopicListResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.viewmodel.TopicViewModel;

import java.util.ArrayList;

/**
 * @Desc: 专题列表页
 */

@Route(path = "/topic/list")
public class TopicListFragment extends BaseStateFragment {
    @Autowired(name = "parentId")
    protected int parentId;

    private RecyclerView rvTopic;
    private CommonCardAdapter cardAdapter;
    private TopicViewModel topicViewModel;
    /**
     * Page last requested, with 20 topics per page.
     */
    private int currentPageNum = 1;
    private boolean isLoadingMore = false;

    /**
     * Builds the fragment through the "/topic/list" route with parentId as an int argument. The
     * cast relies on that route resolving to this class.
     */
    public static TopicListFragment create(int parentId) {
        return (TopicListFragment) ARouter.getInstance().build("/topic/list")
                .withInt("parentId", parentId)
                .navigation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic_list;
    }

    @Override
    public void initUI(View root, @Nullable Bundle savedInstanceState) {
        rvTopic = root.findViewById(R.id.rv_topic);
    }

    @Override
    public void initData() {
        // Fills parentId from the arguments. This must run before any loadPostList call, since
        // parentId is sent with each request.
        ARouter.getInstance().inject(this);

        rvTopic.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvTopic.setHasFixedSize(true);
        rvTopic.setNestedScrollingEnabled(true);
        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        rvTopic.setAdapter(cardAdapter);
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());

        topicViewModel = ViewModelProviders.of(this).get(TopicViewModel.class);
    }

    @Override
    public void initListener() {
        topicViewModel.getPageTopicListLiveData().observe(this, new Observer<Status<TopicListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<TopicListResponseData> status) {
                switch (status.status) {
                    case 0:
                        showContentView();
                        // On the first load isLoadingMore is false, so page 1 replaces the list.
                        // Once a load-more has run it stays true, so later results are appended.
                        if (!isLoadingMore) {
                            cardAdapter.setNewData(CardHelper.convertTopicListToCard(status.data.records));
                        } else {
                            cardAdapter.addData(CardHelper.convertTopicListToCard(status.data.records));
                        }

                        // Example: page 2 with pages 2 ends paging, while page 1 of 3 allows more.
                        if (currentPageNum >= status.data.pages) {
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;
                    case 2:
                        // A first-page failure replaces the page with the retry view. A failed
                        // later page steps the page number back so the next request asks for it
                        // again.
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            currentPageNum--;
                            cardAdapter.loadMoreFail();
                        }
                        break;
                    case 3:
                        // With nothing loaded yet the page shows the empty view; during paging an
                        // empty result just ends the footer.
                        if (!isLoadingMore) {
                            showEmptyView();
                        } else {
                            cardAdapter.loadMoreEnd();
                        }
                        break;
                }
            }
        });

        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Bumps the page before the request; the observer undoes this on failure.
                currentPageNum++;
                isLoadingMore = true;
                loadPostList();
            }
        }, rvTopic);

        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Resets to page 1 and clears isLoadingMore, so the result replaces the list and a
                // new failure shows the retry view again.
                currentPageNum = 1;
                isLoadingMore = false;
                loadPostList();
            }
        });
    }

    @Override
    protected void loadData() {
        showLoadingView();
        loadPostList();
    }

    private void loadPostList() {
        topicViewModel.loadPageTopicListData(parentId, 20, currentPageNum);
    }
}
