/*
 * Shows the current user's caught encyclopedia entries as a paged card list. initData gets a
 * CatchViewModel scoped to this fragment, initListener observes its ency LiveData, and
 * startLoadData requests page currentPageNum. Each result either replaces or extends the adapter's
 * cards, depending on isLoadingMore. Both initListener and startLoadData use the view model set in
 * initData, so initData must run first.
 */
package com.rentavan.dropin.main.userset.fragment.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;

import com.rentavan.dropin.main.home.fragment.BaseLoginStateListFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.ency.EncyListResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.viewmodel.CatchViewModel;

/**
 * 捕捉百科列表
 */
public class CatchEncyListFragment extends BaseLoginStateListFragment {
    private CatchViewModel catchViewModel;

    @Override
    public void initData() {
        super.initData();
        catchViewModel = ViewModelProviders.of(this).get(CatchViewModel.class);
    }

    @Override
    public void initListener() {
        super.initListener();
        catchViewModel.getCatchEncyLiveData().observe(this, new Observer<Status<EncyListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<EncyListResponseData> encyListResponseDataStatus) {
                // Only status 0, 3 and 2 are handled; any other value leaves the views and the
                // adapter unchanged.
                switch (encyListResponseDataStatus.status) {
                    case 0:
                        showContentView();
                        if (!isLoadingMore) {
                            cardAdapter.setNewData(CardHelper.convertEncyListToCard(encyListResponseDataStatus.data.records));
                        } else {
                            cardAdapter.addData(CardHelper.convertEncyListToCard(encyListResponseDataStatus.data.records));
                        }

                        int pages = encyListResponseDataStatus.data.pages;
                        // With pages 3, a result for page 3 ends load-more, while a result for
                        // page 2 leaves it open for the next page.
                        if (currentPageNum >= pages) {
                            //完成所有数据加载
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;
                    case 3:
                        // When nothing is returned, a first load shows the empty view and a
                        // load-more only ends paging.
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
                            // Steps the page number back one so the failed page is not counted as
                            // loaded.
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
        // Asks for 20 items per page and passes no extra parameters; the other-user list passes
        // memberId here.
        catchViewModel.loadCatchEncyData(currentPageNum, 20, null);
    }


    @Override
    protected void dispatchEvent(MessageEvent event) {
        super.dispatchEvent(event);
        // Runs after the base class's own handling; a catch change reloads this list.
        if ("catchEncyChanged".equals(event.getMessage())) {
            LogUtil.d(TAG, "百科捕捉界面收到了捕捉变化事件，需要刷新捕捉列表");
            loadData();
        }
    }
}
