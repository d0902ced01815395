/*
 * Shows a paged list of exam types as cards, loaded 20 at a time through ExamViewModel, and closes
 * itself when a "passExam" event arrives on the EventBus. refreshData and loadMoreData set the
 * shared currentPageNum and isLoadingMore fields, then call loadData. The LiveData observer reads
 * the same two fields to decide whether to replace or append the cards, and whether a failure
 * affects the whole page or only the load-more footer.
 */
package com.rentavan.dropin.ui.exam;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.exam.ExamTypeBean;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.viewmodel.ExamViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Notes
 * 考试类型页
 *
 */
@Route(path = "/exam/type")
public class ExamTypeActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;

    //viewModel
    private ExamViewModel examViewModel;

    //adapter
    private CommonCardAdapter cardAdapter;
    /**
     * One-based page requested next; raised before a load-more request and lowered again if that
     * request fails.
     */
    private int currentPageNum = 1; // 当前加载的页号
    /**
     * True only while a load-more request is pending. It makes the observer append and use footer
     * states instead of full-page loading, retry and empty views.
     */
    private boolean isLoadingMore = false; // 是否加载更多

    @Override
    protected void initUI() {
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered here and unregistered in onDestroy; onEvent only receives messages between
        // those two calls.
        EventBus.getDefault().register(this);

        this.setHeaderTitle("电音小测试");

        // initListener uses examViewModel and cardAdapter, so this method must run before it or
        // those calls hit null fields.
        examViewModel = ViewModelProviders.of(this).get(ExamViewModel.class);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());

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
        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 加载更多
                loadMoreData();
            }
        }, recyclerView);

        // Status codes handled: 0 success, 2 failure, 3 empty; any other code is ignored and
        // leaves the view unchanged.
        examViewModel.getExamTypeLiveData().observe(this, new Observer<Status<RecordsPageData<ExamTypeBean>>>() {
            @Override
            public void onChanged(@Nullable Status<RecordsPageData<ExamTypeBean>> status) {
                switch (status.status) {
                    case 0:
                        showContentView();
                        if (!isLoadingMore) {
                            // A refresh replaces the cards, and a load-more adds the converted
                            // page after the existing ones.
                            cardAdapter.setNewData(CardHelper.convertExamTypeListToCard(status.data.records));
                        } else {
                            cardAdapter.addData(CardHelper.convertExamTypeListToCard(status.data.records));
                        }
                        // Example: with pages = 3, loading page 3 gives 3 >= 3, so the footer ends
                        // and no further page is requested.
                        if (currentPageNum >= status.data.pages) {// 没有更多数据，监听失效
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;
                    case 2:
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            // Rolls the page back so the next attempt asks for the same page: a
                            // failed page 2 returns the counter to 1, and the retry raises it to 2
                            // again.
                            currentPageNum -= 1;
                            cardAdapter.loadMoreFail();
                        }
                        break;
                    case 3:
                        if (!isLoadingMore) {
                            showEmptyView();
                        } else {
                            // An empty load-more page is treated as the end of the list, not as an
                            // empty screen.
                            cardAdapter.loadMoreEnd();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_type;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent msg) {
        // Only the exact message "passExam" closes the page; other messages are ignored.
        if ("passExam".equals(msg.getMessage())) {
            finish();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Resets paging so the observer replaces the list and shows full-page states.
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

    /**
     * 获取数据
     */
    private void loadData() {
        if (!isLoadingMore) {
            showLoadingView();
        }
        // Page size is fixed at 20; the result arrives asynchronously through getExamTypeLiveData.
        examViewModel.getInitExamTypeData(currentPageNum, 20);
    }

}
