/*
 * Shows the current user's caught topics as a paged card list from CatchViewModel's topic
 * LiveData. startLoadData asks for page currentPageNum. The observer converts records into cards
 * that replace the list on a fresh load or are appended during load-more, and pages decides
 * whether paging continues. A "catchTopicChanged" message reloads the list. initData must run
 * first, since the other methods use its view model.
 */
package com.rentavan.dropin.main.userset.fragment.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;

import com.rentavan.dropin.main.home.fragment.BaseLoginStateListFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.topic.TopicListResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.viewmodel.CatchViewModel;

/**
 * 捕捉话题列表
 */
public class CatchTopicListFragment extends BaseLoginStateListFragment {
    private CatchViewModel catchViewModel;

    @Override
    public void initData() {
        super.initData();
        catchViewModel = ViewModelProviders.of(this).get(CatchViewModel.class);
    }

    @Override
    public void initListener() {
        super.initListener();
        catchViewModel.getCatchTopicLiveData().observe(this, new Observer<Status<TopicListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<TopicListResponseData> topicListResponseDataStatus) {
                // Unhandled status values are ignored, since the switch has no default.
                switch (topicListResponseDataStatus.status) {
                    case 0:
                        showContentView();
                        if (!isLoadingMore) {
                            cardAdapter.setNewData(CardHelper.convertTopicListToCard(topicListResponseDataStatus.data.records));
                        } else {
                            cardAdapter.addData(CardHelper.convertTopicListToCard(topicListResponseDataStatus.data.records));
                        }

                        int pages = topicListResponseDataStatus.data.pages;
                        // With pages 2, a result for page 2 marks the end, while page 1 keeps
                        // load-more open.
                        if (currentPageNum >= pages) {
                            //完成所有数据加载
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;
                    case 3:
                        // An empty result on a first load shows the empty view; during load-more
                        // it only ends paging.
                        if (!isLoadingMore) {
                            showEmptyView();
                        } else {
                            cardAdapter.loadMoreEnd();
                        }
                        break;
                    case 2:
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            // Steps the page back one so the failed page is not treated as loaded.
                            currentPageNum--;
                            cardAdapter.loadMoreFail();
                        }
                        break;
                }

            }
        });
    }


    @Override
    protected void startLoadData() {
        // Fetches 20 topics per page with no extra parameters.
        catchViewModel.loadCatchTopicData(currentPageNum, 20, null);
    }

    @Override
    protected void dispatchEvent(MessageEvent event) {
        super.dispatchEvent(event);
        // The reload follows the base class's own event handling.
        if ("catchTopicChanged".equals(event.getMessage())) {
            LogUtil.d(TAG, "频段捕获界面收到了捕获变化事件，需要刷新捕获频段列表");
            loadData();
        }
    }
}
