/*
 * Shows a research page inside a pull-to-refresh scroll view, with a draggable stack of ency cards
 * on top and a vertical card list below, fed by three view models. A refresh loads the research
 * data, which replaces both the stack and the list. Further pages of posts filtered with isBetter
 * = 1 are then appended as the outer scroll view reaches its end. Tapping the switch area asks for
 * a fresh stack. The newer-guide dialog appears once research data has loaded and the fragment is
 * visible. The paging flags below are shared by the scroll listener, the load-more listener and
 * the post-list observer, and a refresh resets them together.
 */
package com.rentavan.dropin.main.home.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.PowerfulScrollView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.listener.OnScrollToTopListener;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.main.view.MRefreshHeader;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.model.research.ResearchResponseData;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.ui.ency.adapter.EncyStackCardAdapter;
import com.rentavan.dropin.ui.ency.adapter.stack.StackCardItemTouchHelperCallback;
import com.rentavan.dropin.ui.ency.adapter.stack.StackCardLayoutManager;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.ViewUtil;
import com.rentavan.dropin.viewmodel.EncyViewModel;
import com.rentavan.dropin.viewmodel.PostViewModel;
import com.rentavan.dropin.viewmodel.ResearchViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc: 研报
 */
public class ResearchFragment extends BaseStateFragment implements OnScrollToTopListener {
    private PowerfulScrollView powerfulScrollView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView, rvEncy;
    private View layoutRoot, layoutSwitch;

    private EncyStackCardAdapter encyStackCardAdapter;
    private CommonCardAdapter cardAdapter;

    private ResearchViewModel researchViewModel;
    private EncyViewModel encyViewModel;
    private PostViewModel postViewModel;

    /**
     * Post page last requested. It is bumped before each request and stepped back if that request
     * fails, so after a refresh the first load-more asks for page 2.
     */
    private int currentPageNum = 1;
    /**
     * True while a post page request is pending. It keeps the scroll listener from sending a
     * second request until the observer answers.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once the last page is reached or a page comes back empty or with status 3. It stops
     * scroll-driven loading until the next refresh.
     */
    private boolean isLoadMoreEnd = false;
    /**
     * Set after a failed post page. Only then does the adapter's own load-more request start a
     * load.
     */
    private boolean isStatusLoadFail = false;
    /**
     * Stays false until research data first loads, so the guide dialog never appears before that.
     */
    private boolean isEnableShowNewerGuide = false;

    /**
     * Returns layoutRoot as the target view the base class asks for. It is assigned in initUI, so
     * it is null until that has run.
     */
    @Override
    protected View injectTarget(View root) {
        return layoutRoot;
    }

    @Override
    public void initUI(View root, @Nullable Bundle savedInstanceState) {
        smartRefreshLayout = root.findViewById(R.id.layout_refresh);
        powerfulScrollView = root.findViewById(R.id.scrollview);
        layoutRoot = root.findViewById(R.id.layout_root);
        layoutSwitch = root.findViewById(R.id.layout_switch);
        rvEncy = root.findViewById(R.id.rv_ency);
        recyclerView = root.findViewById(R.id.recyclerview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_research;
    }

    @Override
    public void initData() {
        researchViewModel = ViewModelProviders.of(this).get(ResearchViewModel.class);
        encyViewModel = ViewModelProviders.of(this).get(EncyViewModel.class);
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);

        smartRefreshLayout.setRefreshHeader(new MRefreshHeader(mActivity));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off because the list sits inside powerfulScrollView, which does the
        // scrolling. So paging is driven by that scroll view's end callback rather than by the
        // list itself.
        recyclerView.setNestedScrollingEnabled(false);
        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());

        rvEncy.setLayoutManager(new StackCardLayoutManager());
        encyStackCardAdapter = new EncyStackCardAdapter(new ArrayList<>());
        rvEncy.setAdapter(encyStackCardAdapter);
        //可以拖拽的卡片
        ItemTouchHelper.Callback callback = new StackCardItemTouchHelperCallback(encyStackCardAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvEncy);
    }

    @Override
    public void initListener() {
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                handleRefresh();
            }
        });

        researchViewModel.getResearchLiveData().observe(this, new Observer<Status<ResearchResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<ResearchResponseData> status) {
                // Ends the refresh header for every status, failures included, so it never stays
                // open.
                smartRefreshLayout.finishRefresh();
                switch (status.status) {
                    // Status 0 replaces both adapters' data, so a refresh discards any post pages
                    // appended earlier.
                    case 0:
                        List<BaseCard> cardList = CardHelper.convertResearchDataToCard(status.data);
                        // A copy of the list is reversed before display, so the stack shows cards
                        // in the opposite order to the response. The switch observer below does
                        // the same, so both paths agree.
                        List<EncyBean> encyCards = new ArrayList<>(status.data.encyCard);
                        Collections.reverse(encyCards);
                        encyStackCardAdapter.setNewData(encyCards);
                        cardAdapter.setNewData(cardList);
                        showContentView();

                        // Trying at once covers a fragment that is already visible; otherwise
                        // onFragmentVisibleChange shows the guide later.
                        isEnableShowNewerGuide = true;
                        tryShowNewerGuide();
                        break;
                    // Status 2 and 3 swap the whole page for the retry or empty view; the retry
                    // click runs handleRefresh.
                    case 2:
                        showRetryView();
                        break;
                    case 3:
                        showEmptyView();
                        break;
                }
            }
        });

        encyViewModel.getQueryEncyCardLiveData().observe(this, new Observer<Status<List<EncyBean>>>() {
            @Override
            public void onChanged(@Nullable Status<List<EncyBean>> status) {
                // Closes the dialog opened by the switch click whatever the status. Only status 0
                // changes the stack, so a failure keeps the current cards.
                dismissLoadingDialog();

                switch (status.status) {
                    case 0:
                        List<EncyBean> switched = new ArrayList<>(status.data);
                        Collections.reverse(switched);
                        encyStackCardAdapter.setNewData(switched);
                        break;
                }
            }
        });

        postViewModel.getPostListLiveData().observe(this, new Observer<Status<PostListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<PostListResponseData> status) {
                smartRefreshLayout.finishRefresh();
                switch (status.status) {
                    case 0:
                        List<BaseCard> cardList = CardHelper.convertPostListToCard(status.data.esArticleListVo, true);
                        if (CollectionUtil.isNotEmpty(cardList)) {
                            cardAdapter.addData(cardList);
                            int totalPages = status.data.totalPages; //总页数
                            // Example: currentPageNum 3 with totalPages 3 ends paging, while page
                            // 2 of 3 leaves it open.
                            if (currentPageNum >= totalPages) {
                                cardAdapter.loadMoreEnd();
                                isLoadMoreEnd = true;
                            } else {
                                cardAdapter.loadMoreComplete();
                                isLoadMoreEnd = false;
                            }
                        } else {
                            cardAdapter.loadMoreEnd();
                            isLoadMoreEnd = true;
                        }
                        isStatusLoadFail = false;
                        isLoadingMore = false;
                        break;
                    case 2:
                        // Steps the page back so the next attempt asks for the same one: a failed
                        // page 3 resets to 2, and loadMorePostData bumps it to 3 again.
                        currentPageNum--;
                        cardAdapter.loadMoreFail();
                        isLoadMoreEnd = false;
                        isStatusLoadFail = true;
                        isLoadingMore = false;
                        break;
                    case 3:
                        cardAdapter.loadMoreEnd();
                        isLoadMoreEnd = true;
                        isStatusLoadFail = false;
                        isLoadingMore = false;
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
                // Normal paging comes from the scroll view. The adapter's request is honoured only
                // after a failed page, and even then only when the list is idle at its bottom with
                // nothing pending.
                if (isStatusLoadFail && isTriggerLoadingMore(recyclerView)) {
                    LogUtil.d(TAG, "重试操作触发加载更多=========");
                    loadMorePostData();
                }
            }
        }, recyclerView);

        //滑动事件监听
        powerfulScrollView.setOnScrollChangeListener(new PowerfulScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollToStart() {

            }

            @Override
            public void onScrollToEnd() {
                // The isTriggerLoadingMore check keeps repeated end callbacks from sending
                // duplicate requests while a page is pending or after paging has ended.
                if (isTriggerLoadingMore(recyclerView)) {
                    LogUtil.d(TAG, "powerfulScrollView滑动到底，触发加载更多=======");
                    loadMorePostData();
                }
            }

            @Override
            public void onScrollChanged(NestedScrollView scrollView, int scrollY) {

            }
        });

        layoutSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ency observer closes this dialog whatever status comes back.
                showLoadingDialog();
                encyViewModel.queryEncyCardData();
            }
        });
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            //上报页面事件
            BaiDuStatHelper.reportShowResearchPageEvent(mActivity);
            // Retried here so that a guide held back while the fragment was hidden shows when the
            // page appears.
            tryShowNewerGuide();
        }
    }

    /**
     * Scrolls the outer view back to the top. With isAutoRefresh it also starts the refresh
     * header, whose listener runs handleRefresh. The null checks cover calls made before initUI.
     */
    @Override
    public void onScrollToTop(boolean isAutoRefresh) {
        if (powerfulScrollView != null) {
            powerfulScrollView.smoothScrollTo(0, 0);
        }

        if (smartRefreshLayout != null && isAutoRefresh) {
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Shows the loading view and loads research data; post pages follow only from scrolling.
     */
    @Override
    protected void loadData() {
        showLoadingView();
        loadResearchData();
    }

    /**
     * Shared by pull-to-refresh, auto refresh and the retry view. Clearing every flag lets
     * load-more work again after an earlier end or failure.
     */
    private void handleRefresh() {
        //刷新重置分页
        currentPageNum = 1;
        isLoadingMore = false;
        isStatusLoadFail = false;
        isLoadMoreEnd = false;
        loadResearchData();
    }

    /**
     * Increments the page before the request; the post observer undoes this on failure.
     */
    private void loadMorePostData() {
        currentPageNum++;
        isLoadingMore = true;
        loadPostList();
    }

    private void loadResearchData() {
        researchViewModel.getResearchData();
    }

    private void loadPostList() {
        Map<String, Object> params = new HashMap<>();
        params.put("isBetter", 1); //是否精华
        // Asks for 20 posts per page at the current page number.
        postViewModel.loadPostList(currentPageNum, 20, params);
    }

    /**
     * True only when paging has not ended, no page is pending, and the list sits at its bottom and
     * is not scrolling. A null list gives false.
     */
    boolean isTriggerLoadingMore(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        return !isLoadMoreEnd && !isLoadingMore && ViewUtil.isRecyclerViewScrollToBottom(recyclerView)
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Called both from the research observer and from visibility changes, and shows the dialog
     * only when both conditions hold at that moment.
     */
    private void tryShowNewerGuide() {
        LogUtil.d(TAG, "tryShowNewerGuide");
        if (isEnableShowNewerGuide && isFragmentVisible()) {
            DialogUtil.showResearchNewerGuideDialog(mActivity);
        }
    }

}
