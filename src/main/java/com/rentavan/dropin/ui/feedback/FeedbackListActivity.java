/*
 * Shows a paged feedback list, 20 per page, optionally limited to one entry by the routed
 * encyBean, and lets the user toggle a like on a row. Paging works through currentPageNum and
 * isLoadingMore, which refreshData and loadMoreData set and the FeedbackViewModel observer reads.
 * A like tap arrives from the adapter through onPraise, which stores praisePosition and calls
 * PostViewModel. The praise observer then flips that row's like state locally and redraws just
 * that row.
 */
package com.rentavan.dropin.ui.feedback;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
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
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.feedback.FeedbackBean;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.FeedbackViewModel;
import com.rentavan.dropin.viewmodel.PostViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Notes
 * 反馈列表页
 */
@Route(path = "/my/feedbackList")
public class FeedbackListActivity extends BaseTitleActivity implements FeedbackListAdapter.OnPraiseListener {

    private RecyclerView recyclerView;

    //viewmodel
    private FeedbackViewModel feedbackViewModel;
    private PostViewModel postViewModel;

    //adapter
    private FeedbackListAdapter feedbackListAdapter;
    private int currentPageNum = 1; // 当前加载的页号
    private boolean isLoadingMore = false; // 是否加载更多

    /**
     * Filled by ARouter.inject in initData; stays null when the page is opened without a "data"
     * extra, and then no entry filter is sent.
     */
    @Autowired(name = "data")
    protected EncyBean encyBean;
    /**
     * Row whose like request is pending; -1 until the first tap. There is only one slot, so a
     * second tap before the reply overwrites it.
     */
    private int praisePosition = -1;

    @Override
    protected void initUI() {
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void initData() {
        super.initData();

        // Must run before refreshData, because loadData reads encyBean to build the filter.
        ARouter.getInstance().inject(this);

        this.setHeaderTitle("反馈");

        feedbackViewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        // The activity itself receives like taps through OnPraiseListener.
        feedbackListAdapter = new FeedbackListAdapter(this);
        recyclerView.setAdapter(feedbackListAdapter);
        feedbackListAdapter.setLoadMoreView(new AppLoadingMoreView());

        // 刷新数据
        refreshData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                refreshData();
            }
        });
        feedbackListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 加载更多
                loadMoreData();
            }
        }, recyclerView);
        // Same status handling as a standard paged list: 0 success, 2 failure, 3 empty, and other
        // codes are ignored.
        feedbackViewModel.getFeedbackListLiveData().observe(this, new Observer<Status<RecordsPageData<FeedbackBean>>>() {
            @Override
            public void onChanged(@Nullable Status<RecordsPageData<FeedbackBean>> status) {
                switch (status.status) {
                    case 0:
                        showContentView();
                        if (!isLoadingMore) {
                            feedbackListAdapter.setNewData(status.data.records);
                        } else {
                            feedbackListAdapter.addData(status.data.records);
                        }
                        // Example: with pages = 2, after page 2 arrives 2 >= 2 ends load-more.
                        if (currentPageNum >= status.data.pages) {// 没有更多数据，监听失效
                            feedbackListAdapter.loadMoreEnd();
                        } else {
                            feedbackListAdapter.loadMoreComplete();
                        }
                        break;
                    case 2:
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            // Undo the increment from loadMoreData so a retry asks for the same
                            // page again.
                            currentPageNum -= 1;
                            feedbackListAdapter.loadMoreFail();
                        }
                        break;
                    case 3:
                        if (!isLoadingMore) {
                            showEmptyView();
                        } else {
                            feedbackListAdapter.loadMoreEnd();
                        }
                        break;
                }
            }
        });
        postViewModel.getPraiseFeedbackLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                // Closes the dialog opened in onPraise whether the request succeeded or not; on
                // failure only the server message is shown.
                dismissLoadingDialog();
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                    return;
                }
                // The row is found by the stored position at reply time; if no item comes back,
                // nothing is changed.
                FeedbackBean feedbackBean = feedbackListAdapter.getItem(praisePosition);
                if (feedbackBean != null) {
                    // Flips the like locally rather than reloading: liked with 5 becomes unliked
                    // with 4, and unliked with 4 becomes liked with 5.
                    feedbackBean.isPraise ^= true;
                    if (feedbackBean.isPraise) {
                        feedbackBean.praiseNum += 1;
                    } else {
                        feedbackBean.praiseNum -= 1;
                    }
                    // Rebinds only the affected row, which reads the new isPraise and praiseNum in
                    // convert.
                    feedbackListAdapter.notifyItemChanged(praisePosition);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Uses a shared list layout, which must contain R.id.recyclerview for initUI.
        return R.layout.fragment_list_common;
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        currentPageNum = 1;
        isLoadingMore = false;
        loadData();
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        currentPageNum += 1;
        isLoadingMore = true;
        loadData();
    }

    private void loadData() {
        if (!isLoadingMore) {
            showLoadingView();
        }
        // Paging keys are always sent; page size is fixed at 20.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", currentPageNum);
        params.put("pageSize", 20);

        if (encyBean != null) {
            params.put("dataId", encyBean.dataId);
            params.put("typeId", encyBean.typeId);
            // The entry filter (dataId, typeId and the fixed typeNo 3) is added only when the page
            // was routed with an entry.
            params.put("typeNo", 3);
        }
        feedbackViewModel.getFeedbackListData(params);
    }

    /**
     * @param position 点赞位置
     * @param bean     反馈
     */
    @Override
    public void onPraise(int position, FeedbackBean bean) {
        // The author's id is part of the request, so a row without memberVo cannot be liked and
        // gets a toast instead.
        if (bean.memberVo == null) {
            ToastUtil.showToast(mActivity, "反馈用户数据异常");
            return;
        }
        praisePosition = position;

        // The dialog stays up until the praise observer receives a reply.
        showLoadingDialog();
        postViewModel.praiseFeedback(bean.id, bean.memberVo.id);
    }

}
