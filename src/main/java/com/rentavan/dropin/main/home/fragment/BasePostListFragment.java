/*
 * Shows a post list with pull-to-refresh that fetches through PostViewModel and pages either by
 * page number or by a time cursor taken from the last post received. Loads are started by
 * loadPostList, and results arrive through the LiveData observer set in initListener, which fills
 * or appends the adapter, updates the counters and the cursor, and decides whether more pages
 * exist. The paging fields are shared by that observer, the load-more listener and reset. Every
 * fresh load (pull, retry, startRefresh, refresh) calls reset before loading. Subclasses choose
 * the order type, the extra request parameters, the paging mode and whether pull-to-refresh is on.
 */
package com.rentavan.dropin.main.home.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.listener.OnCustomRefreshListener;
import com.rentavan.dropin.listener.OnRefreshCompleteListener;
import com.rentavan.dropin.listener.OnScrollToTopListener;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.main.view.MRefreshHeader;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.post.PostBean;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.TimeUtil;
import com.rentavan.dropin.viewmodel.PostViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 帖子列表基类
 *
 */
public abstract class BasePostListFragment extends BaseStateFragment implements OnCustomRefreshListener, OnScrollToTopListener {

    /**
     * Values returned by getPaginationType: page numbers, or a cursor made of the last post's id
     * and creation time.
     */
    public static final int PAGINATION_TYPE_PAGE_NUM = 0;
    public static final int PAGINATION_TYPE_TIME = 1;

    public static final String ORDER_TYPE_HOME = "HOME";
    public static final String ORDER_TYPE_NEW_CREATE = "NEW_CREATE";
    public static final String ORDER_TYPE_NEW_COMMENT = "NEW_COMMENT";
    public static final String ORDER_TYPE_CHANNEL_NEW = "CHANNEL_NEW";
    public static final String ORDER_TYPE_CHANNEL_HOT = "CHANNEL_HOT";
    public static final String ORDER_TYPE_FOCUS_IDOL = "FOCUS_IDOL";
    public static final String ORDER_TYPE_FOCUS_CHANNEL = "FOCUS_CHANNEL";

    private PostViewModel postViewModel;
    private SmartRefreshLayout smartRefreshLayout;
    private FrameLayout layoutRoot;
    private RecyclerView recyclerView;

    private CommonCardAdapter cardAdapter;
    private int currentPageNum = 1;
    /**
     * Time cursor holding the creation time of the last post in the latest result, sent as
     * "endTime"; when it is empty the next time-paged request uses the current system time.
     */
    private String lastEndTime;
    private boolean isLoadingMore = false;
    /**
     * -1 means no cursor post yet, so "removeArticleId" is left out of the request.
     */
    private int lastPostId = -1;
    /**
     * totalPostCount comes from the first page's total, and loadedTotalPostCount sums the posts
     * received since the last reset. With a total of 45 and a page size of 20, loads bring the
     * count to 20, 40 and 45, and only the third ends paging.
     */
    private int totalPostCount = 0;
    private int loadedTotalPostCount = 0;


    /**
     * Set by startRefresh and never cleared, so after one call it is notified of every later
     * result, including load-more and error results.
     */
    private OnRefreshCompleteListener onRefreshCompleteListener;


    @Override
    protected View injectTarget(View view) {
        return layoutRoot;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_common_refresh;
    }


    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        smartRefreshLayout = view.findViewById(R.id.layout_refresh);
        layoutRoot = view.findViewById(R.id.layout_root);
        recyclerView = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void initData() {
        // Scoped to this fragment, so the view model and its LiveData live as long as the fragment
        // and survive configuration changes.
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);

        if (isEnablePullRefresh()) {
            smartRefreshLayout.setEnableRefresh(true);
            smartRefreshLayout.setRefreshHeader(new MRefreshHeader(mActivity));
        } else {
            smartRefreshLayout.setEnableRefresh(false);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());

    }


    @Override
    public void initListener() {

        postViewModel.getPostListLiveData().observe(this, new Observer<Status<PostListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<PostListResponseData> responseDataStatus) {
                // Runs for every result, not just pull-to-refresh, so a refresh animation ends
                // whatever the outcome.
                smartRefreshLayout.finishRefresh();
                if (onRefreshCompleteListener != null) {
                    onRefreshCompleteListener.onRefreshComplete();
                }
                // 0: success, 2: error, 3: empty
                switch (responseDataStatus.status) {
                    case 0:
                        showContentView();
                        int loadPostCount = responseDataStatus.data.esArticleListVo.size();
                        // A fresh load replaces the cards and takes the server's total. A
                        // load-more only appends and adds to the loaded count, so the total stays
                        // the one from the first page.
                        if (!isLoadingMore) {
                            cardAdapter.setNewData(CardHelper.convertPostListToCard(responseDataStatus.data.esArticleListVo, false));
                            totalPostCount = responseDataStatus.data.total;
                            loadedTotalPostCount = loadPostCount;
                        } else {
                            cardAdapter.addData(CardHelper.convertPostListToCard(responseDataStatus.data.esArticleListVo, true));
                            loadedTotalPostCount += loadPostCount;
                        }
                        // In time-based paging the cursor moves to the last post of this result.
                        // An empty result, or a last post without esArticle, leaves the previous
                        // cursor in place.
                        if (loadPostCount > 0 && getPaginationType() != PAGINATION_TYPE_PAGE_NUM) {
                            PostBean lastPost = responseDataStatus.data.esArticleListVo.get(loadPostCount - 1);
                            if (lastPost != null && lastPost.esArticle != null) {
                                lastPostId = lastPost.esArticle.id;
                                lastEndTime = lastPost.esArticle.createTime;
                            }
                        }
                        // Once the loaded count reaches the total the adapter stops asking for
                        // more; otherwise it is ready for the next scroll-to-end. A total of 0 on
                        // a non-empty first page ends paging at once.
                        if (loadedTotalPostCount >= totalPostCount) {
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;
                    case 2:
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            // Undoes the increment from the load-more listener so the next attempt
                            // asks for the same page rather than skipping one.
                            currentPageNum--;
                            cardAdapter.loadMoreFail();
                        }
                        break;
                    case 3:
                        // An empty first page shows the empty view, while an empty later page only
                        // means there is nothing more.
                        if (!isLoadingMore) {
                            showEmptyView();
                        } else {
                            cardAdapter.loadMoreEnd();
                        }
                        break;
                }

            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                handleRefresh();
            }
        });

        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // currentPageNum is only sent in page-number paging; time-based paging relies on
                // the cursor fields set by the observer.
                currentPageNum++;
                isLoadingMore = true;
                loadPostList();

            }
        }, recyclerView);

        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry starts over from the first page and does not show the loading view again.
                reset();
                loadPostList();
            }
        });

    }

    @Override
    protected void loadData() {
        // The first load does not call reset and relies on the fields' initial values.
        showLoadingView();
        loadPostList();
    }


    protected abstract String getOrderType();

    /**
     * Null means no extra parameters. In page-number paging the map goes to the view model as is;
     * in time paging it is merged into the request map.
     */
    protected Map<String, Object> getExtraParamsData() {
        return null;
    }


    /**
     * 分页类型，默认页码的方式
     */
    protected int getPaginationType() {
        return PAGINATION_TYPE_PAGE_NUM;
    }

    /**
     * Read only in initData, so a value that changes later has no effect.
     */
    protected boolean isEnablePullRefresh() {
        return true;
    }


    @Override
    public void startRefresh(OnRefreshCompleteListener onRefreshCompleteListener) {
        // Loads from the first page without the loading view; the listener hears about the result
        // when it arrives.
        this.onRefreshCompleteListener = onRefreshCompleteListener;
        handleRefresh();
    }

    @Override
    public void onScrollToTop(boolean triggerRefresh) {
        // The null check covers calls made before initUI has found the view.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (triggerRefresh) {
            // autoRefresh drives the refresh layout, whose OnRefreshListener then calls
            // handleRefresh.
            autoRefresh();
        }
    }


    /**
     * Unlike startRefresh and pull-to-refresh, this shows the loading view before reloading.
     */
    public void refresh() {
        showLoadingView();
        handleRefresh();
    }


    public void autoRefresh() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    private void handleRefresh() {
        reset();
        loadPostList();
    }


    private void loadPostList() {
        if (getPaginationType() == PAGINATION_TYPE_PAGE_NUM) {
            // Both modes request 20 posts; here the page number and extra params are handed to the
            // view model unchanged.
            postViewModel.loadPostList(currentPageNum, 20, getExtraParamsData());
        } else {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("pageSize", 20);

            // removeArticleId is only sent once the observer has recorded a cursor post.
            if (lastPostId != -1) {
                dataMap.put("removeArticleId", lastPostId);
            }
            if (StringUtil.isEmpty(lastEndTime)) {
                lastEndTime = TimeUtil.getSystemCurrentTime();
            }
            dataMap.put("endTime", lastEndTime);
            Map<String, Object> extraDataMap = getExtraParamsData();
            // The extra params are merged after this method's own keys, so a "pageSize" or
            // "endTime" key in them overrides those values.
            if (extraDataMap != null && !extraDataMap.isEmpty()) {
                dataMap.putAll(extraDataMap);
            }
            postViewModel.loadPostList(dataMap);
        }
    }

    protected void reset() {
        currentPageNum = 1;
        isLoadingMore = false;
        lastPostId = -1;
        // Clearing lastEndTime makes the next time-based request start from the current system
        // time.
        lastEndTime = "";
        totalPostCount = 0;
        loadedTotalPostCount = 0;
    }


}
