/*
 * Shows the current user's caught articles as a paged card list, fed by CatchViewModel's post
 * LiveData. startLoadData requests page currentPageNum. The observer turns esArticleListVo into
 * cards that replace or extend the list, depending on isLoadingMore, and totalPages decides
 * whether more pages remain. A catch change or an article-deletion message reloads the list.
 * initData must run before initListener and startLoadData, which use the view model it sets.
 */
package com.rentavan.dropin.main.userset.fragment.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;

import com.rentavan.dropin.main.home.fragment.BaseLoginStateListFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.viewmodel.CatchViewModel;

/**
 * 捕捉文章列表
 */
public class CatchPostListFragment extends BaseLoginStateListFragment {
    private CatchViewModel catchViewModel;

    @Override
    public void initData() {
        super.initData();
        catchViewModel = ViewModelProviders.of(this).get(CatchViewModel.class);
    }

    @Override
    public void initListener() {
        super.initListener();
        catchViewModel.getCatchPostLiveData().observe(this, new Observer<Status<PostListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<PostListResponseData> postListResponseDataStatus) {
                // Status values other than 0, 3 and 2 fall through the switch with no effect.
                switch (postListResponseDataStatus.status) {
                    case 0:
                        showContentView();

                        if (!isLoadingMore) {
                            // The second argument to convertPostListToCard is false when the cards
                            // replace the list and true when they are appended.
                            cardAdapter.setNewData(CardHelper.convertPostListToCard(postListResponseDataStatus.data.esArticleListVo, false));

                        } else {
                            cardAdapter.addData(CardHelper.convertPostListToCard(postListResponseDataStatus.data.esArticleListVo, true));
                        }

                        int totalPages = postListResponseDataStatus.data.totalPages;
                        // With totalPages 4, a result for page 4 ends load-more, while page 3 lets
                        // the next page load.
                        if (currentPageNum >= totalPages) {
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
                        //获取失败 页码--
                        //记得判断是否加载更多进行操作
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            // Steps the page back before reporting the failure, so that page is
                            // not counted as loaded.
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
        // Requests 20 articles per page with no extra parameters.
        catchViewModel.loadCatchPostData(currentPageNum, 20, null);
    }

    @Override
    protected void dispatchEvent(MessageEvent event) {
        super.dispatchEvent(event);
        // Both messages run loadData after the base handling.
        if ("catchPostChanged".equals(event.getMessage())) {
            LogUtil.d(TAG, "文章捕捉界面收到了捕捉变化事件，需要刷新捕捉列表");
            loadData();
        } else if ("articleDelete".equals(event.getMessage())){
            //文章删除
            loadData();
        }
    }


}
