/*
 * Lists, as paged cards, the topics another user has collected. The user id travels from create
 * through the "id" route argument, is injected into userId in initData, and is sent as memberId by
 * startLoadData. The observer set in initListener reads the view model's topic LiveData, using
 * records for the cards and pages for the page total. Because initListener and startLoadData both
 * use catchViewModel, initData must run first.
 */
package com.rentavan.dropin.main.userset.fragment.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.main.home.fragment.BaseListFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.topic.TopicListResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.viewmodel.CatchViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 他人收藏话题列表
 */
@Route(path="/user/otherTopicCatch")
public class OtherCatchTopicListFragment extends BaseListFragment {

    private CatchViewModel catchViewModel;
    /**
     * Stays 0 until ARouter.inject runs in initData, and also stays 0 when the arguments hold no
     * "id".
     */
    @Autowired(name = "id")
    protected int userId;

    public static OtherCatchTopicListFragment create(int userId) {
        return (OtherCatchTopicListFragment) ARouter.getInstance()
                .build("/user/otherTopicCatch")
                .withInt("id", userId)
                .navigation();
    }

    @Override
    public void initData() {
        super.initData();
        ARouter.getInstance().inject(this);
        catchViewModel = ViewModelProviders.of(this).get(CatchViewModel.class);
    }

    @Override
    public void initListener() {
        super.initListener();
        catchViewModel.getCatchTopicLiveData().observe(this, new Observer<Status<TopicListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<TopicListResponseData> listResponseDataStatus) {
                switch (listResponseDataStatus.status) {
                    // success
                    case 0:
                        showContentView();
                        // isLoadingMore separates a fresh load, which replaces all cards, from a
                        // load-more, which appends to them.
                        if (!isLoadingMore) {
                            cardAdapter.setNewData(CardHelper.convertTopicListToCard(listResponseDataStatus.data.records));
                        } else {
                            cardAdapter.addData(CardHelper.convertTopicListToCard(listResponseDataStatus.data.records));
                        }
                        int totalPageNum = listResponseDataStatus.data.pages;
                        // For example, with pages = 5 a currentPageNum of 5 ends load-more, while
                        // a currentPageNum of 4 lets the adapter accept another load-more.
                        if (currentPageNum >= totalPageNum) {
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;

                    // failure
                    case 2:
                        if(!isLoadingMore){
                            showRetryView();
                        } else {
                            // A failed load-more steps the page number back, e.g. 3 to 2, so it
                            // stays on the last page that loaded. A failed first load shows the
                            // retry view instead.
                            currentPageNum -= 1;
                            cardAdapter.loadMoreFail();
                        }
                        break;

                    // empty
                    case 3:
                        if(!isLoadingMore){
                            showEmptyView();
                        }else {
                            cardAdapter.loadMoreEnd();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void startLoadData() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("memberId", userId);
        catchViewModel.loadCatchTopicData(currentPageNum, 20, requestMap);
    }
}
