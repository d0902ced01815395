/*
 * Shows a paged list of fans or followed members for the member and list kind given by the router
 * extras "id" and "type". initData injects those extras, sets the title from type, builds the
 * adapter and requests page 1. initListener wires retry, load-more and the observer that merges
 * each result. currentPageNum and isLoadingMore are shared state: refreshFansData and
 * loadMoreFansData set them before calling loadFansData, and the observer reads isLoadingMore to
 * choose between replacing and appending rows. An EventBus "attentionChange" message refreshes the
 * list when type is 0 or 1.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.userset.adapter.FansAdapter;
import com.rentavan.dropin.model.common.RowsResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.user.FansBean;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.viewmodel.FansViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc:  粉丝/关注列表页面
 */
@Route(path = "/my/fans")
public class FansActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;
    private FansAdapter fansAdapter;

    private FansViewModel fansViewModel;

    /**
     * Page sent to the view model, starting at 1. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int currentPageNum = 1;
    /**
     * True while the pending request is for a next page. This selects appending and the adapter's
     * inline load-more states instead of replacing rows and using the full-screen loading, retry
     * and empty views.
     */
    private boolean isLoadingMore = false;

    /**
     * Read by the title, the adapter and the view model. In the title, 1, 2 and 3 map to their own
     * captions, and every other value, including the default 0, uses the "我的关注" caption.
     */
    @Autowired(name = "type")
    protected int type;

    @Autowired(name = "id")
    protected int memberId;

    @Override
    protected void initUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
    }

    @Override
    protected void initData() {
        super.initData();
        // EventBus rejects registering the same subscriber twice, so this check keeps a repeated
        // initData from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before type is read on the next line and before loadFansData uses memberId;
        // otherwise both stay 0.
        ARouter.getInstance().inject(this);

        setHeaderTitle(type == 1 ? "我的粉丝" : type == 2 ? "TA的关注" : type == 3 ? "TA的粉丝" : "我的关注");
        fansViewModel = ViewModelProviders.of(this).get(FansViewModel.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        // The adapter is created here because initListener attaches the load-more listener to it,
        // so initData must run first.
        fansAdapter = new FansAdapter(this, type);
        recyclerView.setAdapter(fansAdapter);
        fansAdapter.setLoadMoreView(new AppLoadingMoreView());
        loadFansData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                refreshFansData();
            }
        });
        fansAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreFansData();
            }
        }, recyclerView);
        fansViewModel.getFansDataLiveData().observe(this, new Observer<Status<RowsResponse<FansBean>>>() {
            @Override
            public void onChanged(@Nullable Status<RowsResponse<FansBean>> rowsResponseStatus) {
                switch (rowsResponseStatus.status) {
                    case 0:
                        showContentView();
                        if (!isLoadingMore) {
                            fansAdapter.setNewData(rowsResponseStatus.data.rows);
                        } else {
                            fansAdapter.addData(rowsResponseStatus.data.rows);
                        }
                        int total = rowsResponseStatus.data.total;
                        // For example, with a total of 45 and 20 rows per page, page 2 leaves 40
                        // rows, so loadMoreComplete allows another request. Page 3 reaches 45
                        // rows, so loadMoreEnd stops paging.
                        if (fansAdapter.getData().size() >= total) {
                            // 全部加载完毕
                            fansAdapter.loadMoreEnd();
                        } else {
                            fansAdapter.loadMoreComplete();
                        }

                        break;
                    case 2:
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            // Undoing the increment makes the next load-more attempt request the
                            // same failed page again.
                            currentPageNum--;
                            fansAdapter.loadMoreFail();
                        }
                        break;
                    // Status 3 shows the empty view on a first-page load, but during load-more it
                    // only ends paging and keeps the rows already shown.
                    case 3:
                        if (!isLoadingMore) {
                            showEmptyView();
                        } else {
                            fansAdapter.loadMoreEnd();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_common;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so a destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if ("attentionChange".equals(event.getMessage())) {
            LogUtil.d(TAG, "收到关注变化事件");
            // Only types 0 and 1 are the user's own lists; types 2 and 3 show another member's
            // list and ignore the event.
            if (type == 1 || type == 0) {
                LogUtil.d(TAG, "收到关注变化事件，当前处于自己粉丝页面，刷新本人的粉丝/关注数据");
                refreshFansData();
            }
        }
    }

    /**
     * Going back to page 1 with isLoadingMore cleared makes the observer replace the list instead
     * of appending to it.
     */
    private void refreshFansData() {
        currentPageNum = 1;
        isLoadingMore = false;
        loadFansData();
    }

    private void loadMoreFansData() {
        currentPageNum++;
        isLoadingMore = true;
        loadFansData();
    }

    private void loadFansData() {
        // Only first-page loads cover the screen with the loading view; load-more relies on the
        // adapter's footer.
        if (!isLoadingMore) {
            showLoadingView();
        }
        // The page size is fixed at 20, and the end of paging is judged against the server's
        // total, not by receiving a short page.
        fansViewModel.loadFansData(memberId, currentPageNum, 20, type);
    }
}
