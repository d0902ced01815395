/*
 * Shows the encyclopedia entries caught by another user, identified by userId, as a paged card
 * list. create builds the fragment through the "/user/otherEncyCatch" route with the id in its
 * arguments. initData injects that id into userId and takes a CatchViewModel, and startLoadData
 * sends the id as memberId. Results flow through the ency LiveData into the card adapter as in the
 * current user's list, but no event triggers a reload.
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
import com.rentavan.dropin.model.ency.EncyListResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.viewmodel.CatchViewModel;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/user/otherEncyCatch")
public class OtherCatchEncyListFragment extends BaseListFragment {

    private CatchViewModel catchViewModel;

    /**
     * Filled only by ARouter.getInstance().inject in initData and read in startLoadData.
     */
    @Autowired(name = "id")
    protected  int userId;

    /**
     * 创建其他人的百科捕捉Fragment
     * @return 创建的Fragment
     */
    public static OtherCatchEncyListFragment create(int userId) {
       // The cast holds only while the route resolves to this fragment class; the id travels as
       // the "id" argument that injection reads back.
       return (OtherCatchEncyListFragment) ARouter.getInstance()
                .build("/user/otherEncyCatch")
                .withInt("id",userId).navigation();

    }

    @Override
    public void initData() {
        super.initData();

        // Must run before startLoadData, or memberId is sent as the default 0.
        ARouter.getInstance().inject(this);
        catchViewModel = ViewModelProviders.of(this).get(CatchViewModel.class);
    }

    @Override
    public void initListener() {
        super.initListener();
        catchViewModel.getCatchEncyLiveData().observe(this, new Observer<Status<EncyListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<EncyListResponseData> encyListResponseDataStatus) {
                // Statuses 0, 3 and 2 are handled; any other value changes nothing.
                switch (encyListResponseDataStatus.status) {
                    case 0:
                        showContentView();
                        if (!isLoadingMore) {
                            cardAdapter.setNewData(CardHelper.convertEncyListToCard(encyListResponseDataStatus.data.records));
                        } else {
                            cardAdapter.addData(CardHelper.convertEncyListToCard(encyListResponseDataStatus.data.records));
                        }

                        int pages = encyListResponseDataStatus.data.pages;
                        // With pages 3, a result for page 3 ends load-more, while page 2 keeps it
                        // open.
                        if (currentPageNum >= pages) {
                            //完成所有数据加载
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;
                    case 3:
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
                            // Steps the page back so the failed page is not counted as loaded.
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
        // A fresh map for each request carries the member id as the only extra parameter.
        Map<String,Object> params = new HashMap<>();
        params.put("memberId",userId);

        catchViewModel.loadCatchEncyData(currentPageNum, 20, params);
    }
}
