/*
 * Shows the message-center praise list as a paged list on top of BaseListFragment, binding rows
 * with the PraiseListAdapter returned from getAdapter. initData obtains a fragment-scoped
 * MessageViewModel, startLoadData requests a page, and the observer registered in initListener
 * feeds each Status result's records straight into the adapter and sets its load-more state.
 * initListener and startLoadData both need initData to have run first.
 */
package com.rentavan.dropin.ui.messagecenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.main.home.fragment.BaseListFragment;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.messagecenter.PraiseData;
import com.rentavan.dropin.viewmodel.MessageViewModel;

/**
 * 消息中心——赞fragment
 */
public class PraiseFragment extends BaseListFragment {

    private MessageViewModel messageViewModel;

    @Override
    public void initUI(View rootView, @Nullable Bundle savedInstanceState) {
        super.initUI(rootView, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // PraiseListAdapter binds PraiseData records as they arrive, so the observer passes them
        // on without converting them to cards.
        return new PraiseListAdapter();
    }

    @Override
    public void initListener() {
        super.initListener();

        // Observing with the fragment as LifecycleOwner delivers results only while it is active;
        // the inherited isLoadingMore flag picks between replacing and appending records.
        messageViewModel.getPraiseListLiveData().observe(this, new Observer<Status<RecordsPageData<PraiseData>>>() {
            @Override
            public void onChanged(@Nullable Status<RecordsPageData<PraiseData>> dataStatus) {
                switch (dataStatus.status) {
                    // success
                    case 0:
                        showContentView();
                        if (!isLoadingMore) {
                            cardAdapter.setNewData(dataStatus.data.records);
                        } else {
                            cardAdapter.addData(dataStatus.data.records);
                        }

                        // Paging ends once currentPageNum reaches the reported page count, e.g.
                        // page 3 of 3 ends loading while page 2 of 3 leaves it open.
                        if (currentPageNum >= dataStatus.data.pages) {
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;

                    // failed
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

                    // empty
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
    protected void startLoadData() {
        // Requests 20 records per page; results come back through the observer registered in
        // initListener.
        messageViewModel.getPraiseData(currentPageNum, 20);
    }

    @Override
    protected int getListBackgroundColor() {
        return ContextCompat.getColor(mActivity, R.color.white);
    }

    @Override
    protected boolean isStateViewCenter() {
        return true;
    }
}
