/*
 * Shows a two-column grid of subject cards for one category, fetched 10 per page. create builds
 * the fragment through ARouter with the category under "data", and initData injects that category,
 * sets up the grid and gets the view model. loadData shows loading and requests the current page.
 * One observer handles success, error and empty results, and the load-more and retry listeners
 * adjust currentPageNum and isLoadingMore before each request.
 */
package com.rentavan.dropin.ui.subject;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.main.view.GridItemDecoration;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.subject.SubjectBean;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.viewmodel.SubjectViewModel;

import java.util.ArrayList;

@Route(path = "/subject/classifyList")
public class SubjectListFragment extends BaseStateFragment {

    @Autowired(name = "data")
    protected String category;
    private RecyclerView recyclerView;
    private CommonCardAdapter cardAdapter;
    private SubjectViewModel subjectViewModel;
    private int currentPageNum = 1;
    private boolean isLoadingMore = false;

    public static SubjectListFragment create(String category) {
        return (SubjectListFragment) ARouter.getInstance().build("/subject/classifyList")
                .withString("data", category)
                .navigation();
    }

    @Override
    public void initUI(View rootView, @Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_subject;
    }

    @Override
    public void initData() {
        // Must run before any request, since loadSubjectListData sends category.
        ARouter.getInstance().inject(this);
        // Spacings of 13dp and 18dp are converted to pixels. The 2 matches the GridLayoutManager's
        // span count.
        recyclerView.addItemDecoration(new GridItemDecoration(SizeUtil.dip2px(mActivity, 13),
                SizeUtil.dip2px(mActivity, 18), 2));
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());

        subjectViewModel = ViewModelProviders.of(this).get(SubjectViewModel.class);
    }

    @Override
    public void initListener() {
        // Uses the view model created in initData.
        subjectViewModel.getSubjectListLiveData().observe(this, new Observer<Status<RecordsPageData<SubjectBean>>>() {
            @Override
            public void onChanged(@Nullable Status<RecordsPageData<SubjectBean>> status) {
                switch (status.status) {
                    case 0: // success
                        showContentView();
                        // The first page replaces the adapter's list. Later pages append to it.
                        if (!isLoadingMore) {
                            cardAdapter.setNewData(CardHelper.convertSubjectListToCard(status.data.records));
                        } else {
                            cardAdapter.addData(CardHelper.convertSubjectListToCard(status.data.records));
                        }

                        // For example, pages = 4 and currentPageNum = 4 ends load more. A lower
                        // page number allows another request.
                        if (currentPageNum >= status.data.pages) {
                            cardAdapter.loadMoreEnd();
                        } else {
                            cardAdapter.loadMoreComplete();
                        }
                        break;
                    case 2: // error
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            // Undoes the increment from the load-more listener, so the next
                            // attempt re-requests the same page.
                            currentPageNum--;
                            cardAdapter.loadMoreFail();
                        }
                        break;
                    case 3: // empty
                        // An empty first page shows the empty view. An empty later page means
                        // there are no more pages.
                        if (!isLoadingMore) {
                            showEmptyView();
                        } else {
                            cardAdapter.loadMoreEnd();
                        }
                        break;
                }
            }
        });

        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request because loadSubjectListData reads currentPageNum.
                currentPageNum++;
                isLoadingMore = true;
                loadSubjectListData();
            }
        }, recyclerView);

        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Restarts from page 1 in replace mode. No loading view is shown before this
                // request.
                currentPageNum = 1;
                isLoadingMore = false;
                loadSubjectListData();
            }
        });
    }

    @Override
    protected void loadData() {
        // Shows the screen-wide loading view, then requests currentPageNum, which is 1 unless
        // paging has already advanced it.
        showLoadingView();
        loadSubjectListData();
    }

    private void loadSubjectListData() {
        subjectViewModel.getSubjectListData(category, currentPageNum, 10);
    }
}
