/*
 * Shows a paged post feed for the third home tab, whose sort order comes from the shared
 * preference key dynamicTabIndex that HomeFragment writes. startLoadData builds each request from
 * that index plus a cursor (lastPostId and lastEndTime) and hands it to PostViewModel. The
 * observer registered in initListener then replaces or appends cards depending on isLoadingMore,
 * moves the cursor to the last post received, and tells the adapter whether more pages remain by
 * comparing the loaded count with the server total. Pull-to-refresh and startRefresh only trigger
 * a refresh while the user is logged in; otherwise the refresh header is closed at once. reset
 * clears the cursor and both counters.
 */
package com.rentavan.dropin.main.home.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.listener.OnCustomRefreshListener;
import com.rentavan.dropin.listener.OnRefreshCompleteListener;
import com.rentavan.dropin.listener.OnScrollToTopListener;
import com.rentavan.dropin.main.view.MRefreshHeader;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.post.PostBean;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.SharedPreferenceUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.TimeUtil;
import com.rentavan.dropin.viewmodel.PostViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

public class FocusFragment extends BaseLoginStateListFragment implements OnCustomRefreshListener,
        OnScrollToTopListener {

    private SmartRefreshLayout refreshLayout;
    private PostViewModel postViewModel;

    /**
     * Id of the last post received; -1 means there is no cursor yet, so startLoadData leaves out
     * removeArticleId.
     */
    private int lastPostId = -1;
    /**
     * Time cursor sent as endTime. It comes from the tail post's newCommentTime when
     * dynamicTabIndex is 0, otherwise from its createTime, and is filled with the current time
     * when empty.
     */
    private String lastEndTime;
    /**
     * Total reported with the first page; it is compared with loadedTotalPostCount to decide
     * whether load-more has reached the end.
     */
    private int totalPostCount = 0;
    private int loadedTotalPostCount = 0;
    /**
     * Stored by startRefresh and notified on each result the observer receives, so the caller can
     * close its own refresh header.
     */
    private OnRefreshCompleteListener onRefreshCompleteListener;

    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        super.initUI(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.layout_refresh);
    }

    @Override
    public void initData() {
        super.initData();

        setLoadingResource(R.layout.base_loading_center);

        setEmptyResource(R.layout.base_empty_center);
        setRetryResource(R.layout.base_retry_center);

        refreshLayout.setRefreshHeader(new MRefreshHeader(mActivity));

        // initListener observes this ViewModel, so it relies on initData having run first.
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
    }

    @Override
    public void initListener() {
        super.initListener();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Logged-out users send no request; the header is simply closed.
                if (LoginHelper.getInstance().isLogin()) {
                    refresh(false);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });

        postViewModel.getPostListLiveData().observe(this, new Observer<Status<PostListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<PostListResponseData> status) {
                // Both headers are closed before the status is inspected, so they close for every
                // status value, including ones the switch does not handle.
                refreshLayout.finishRefresh();
                if (onRefreshCompleteListener != null) {
                    onRefreshCompleteListener.onRefreshComplete();
                }
                switch (status.status) {
                    case 0:
                        showContentView();
                        int size = status.data.esArticleListVo.size();
                        // A first page replaces the cards and records the server total, while a
                        // load-more page appends and adds to the count. Example with pageSize 20
                        // and total 45: the counts go 20, 40, 45, and only after the third page
                        // does loadMoreEnd fire.
                        if (!isLoadingMore) {
                            cardAdapter.setNewData(CardHelper.convertPostListToCard(status.data
                                    .esArticleListVo, false));
                            totalPostCount = status.data.total;
                            loadedTotalPostCount = size;
                        } else {
                            cardAdapter.addData(CardHelper.convertPostListToCard(status.data
                                    .esArticleListVo, true));
                            loadedTotalPostCount += size;
                        }
                        // Only the last post of a page becomes the next cursor; an empty page
                        // leaves the previous cursor unchanged.
                        PostBean tailBean = size > 0 ? status.data.esArticleListVo.get(size - 1) : null;
                        if (tailBean != null && tailBean.esArticle != null) {
                            lastPostId = tailBean.esArticle.id;
                            // The cursor field must match the order requested: index 0 asks for
                            // NEW_COMMENT, so it pages by newCommentTime, and the other indexes
                            // page by createTime.
                            int tabIndex = SharedPreferenceUtil.getInt(mActivity,
                                    "dynamicTabIndex", 0);
                            if (tabIndex == 0) {
                                lastEndTime = tailBean.esArticle.newCommentTime;
                            } else {
                                lastEndTime = tailBean.esArticle.createTime;
                            }
                        }
                        if (loadedTotalPostCount >= totalPostCount) {
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;
                    // On a first-page request the retry view is shown. During load-more, the page
                    // counter is decremented and the adapter shows its load-more failure state
                    // instead.
                    case 2:
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            currentPageNum--;
                            cardAdapter.loadMoreFail();
                        }
                        break;
                    // An empty result on a first page shows the empty view; during load-more it
                    // only ends paging.
                    case 3:
                        if (!isLoadingMore) {
                            showEmptyView();
                        } else {
                            cardAdapter.loadMoreEnd();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_focus;
    }

    @Override
    protected void reset() {
        super.reset();
        lastPostId = -1;
        // An empty string here makes the next startLoadData substitute the current time.
        lastEndTime = "";
        totalPostCount = 0;
        loadedTotalPostCount = 0;
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        LogUtil.d(TAG, "onFragmentVisibleChange : " + isVisible);
        // The event label follows the same index mapping as startLoadData; any index other than 0
        // or 1 reports catch_topic.
        if (isVisible) {
            int tabIndex = SharedPreferenceUtil.getInt(mActivity,
                    "dynamicTabIndex", 0);
            String showTime = tabIndex == 0 ? "new_comment" :
                    tabIndex == 1 ? "follow_user" : "catch_topic";
            BaiDuStatHelper.reportShowCommunityEvent(mActivity, showTime);
        }
    }

    @Override
    public void startRefresh(OnRefreshCompleteListener onRefreshCompleteListener) {
        this.onRefreshCompleteListener = onRefreshCompleteListener;
        if (LoginHelper.getInstance().isLogin()) {
            refresh(false);
        } else {
            refreshLayout.finishRefresh();
            if (onRefreshCompleteListener != null) {
                onRefreshCompleteListener.onRefreshComplete();
            }
        }
    }

    @Override
    protected void startLoadData() {
        // Index 0 maps to NEW_COMMENT, 1 to FOCUS_IDOL, and any other value to FOCUS_CHANNEL.
        int tabIndex = SharedPreferenceUtil.getInt(mActivity,
                "dynamicTabIndex", 0);
        String orderType;
        if (tabIndex == 0) {
            orderType = "NEW_COMMENT";
        } else if (tabIndex == 1) {
            orderType = "FOCUS_IDOL";
        } else {
            orderType = "FOCUS_CHANNEL";
        }

        Map<String, Object> params = new HashMap<>();
        params.put("orderType", orderType);
        params.put("pageSize", 20);
        if (lastPostId != -1) {
            params.put("removeArticleId", lastPostId);
        }
        if (StringUtil.isEmpty(lastEndTime)) {
            // The current time is written into the field itself, so later pages reuse it until a
            // response moves the cursor.
            lastEndTime = TimeUtil.getSystemCurrentTime();
        }
        params.put("endTime", lastEndTime);
        postViewModel.loadPostList(params);
    }

    @Override
    public void onScrollToTop(boolean isPassive) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (refreshLayout != null && isPassive) {
            refreshLayout.autoRefresh();
        }
    }
}
