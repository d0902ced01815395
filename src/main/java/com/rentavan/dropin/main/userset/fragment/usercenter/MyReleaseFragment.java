/*
 * Shows the posts published by the logged-in user as a paged card list. startLoadData asks
 * PostViewModel for the user's posts by id, page currentPageNum and 20 per page. The observer
 * turns esArticleListVo into cards that replace or extend the list, depending on isLoadingMore,
 * and totalPages decides when paging ends. Frequency, article-submit, article-delete and nickname
 * messages all call refresh(true). initData sets the view model used by the other methods, so it
 * must run first.
 */
package com.rentavan.dropin.main.userset.fragment.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;

import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.main.home.fragment.BaseLoginStateListFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.viewmodel.PostViewModel;

public class MyReleaseFragment extends BaseLoginStateListFragment {

    private PostViewModel postViewModel;

    @Override
    public void initData() {
        super.initData();

        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
    }

    @Override
    public void initListener() {
        super.initListener();

        postViewModel.getPostListLiveData().observe(this, new Observer<Status<PostListResponseData>>() {

            @Override
            public void onChanged(@Nullable Status<PostListResponseData> postListResponseDataStatus) {
                // Only status 0, 3 and 2 change anything; other values are ignored.
                switch (postListResponseDataStatus.status) {
                    case 0:
                        showContentView();

                        if (!isLoadingMore) {
                            // The flag is false for a fresh list and true for cards appended
                            // during load-more.
                            cardAdapter.setNewData(CardHelper.convertPostListToCard(postListResponseDataStatus.data.esArticleListVo, false));
                        } else {
                            cardAdapter.addData(CardHelper.convertPostListToCard(postListResponseDataStatus.data.esArticleListVo, true));
                        }

                        int totalPages = postListResponseDataStatus.data.totalPages;
                        // With totalPages 5, a result for page 5 ends load-more, while page 4
                        // allows another request.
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
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            // Steps back one page before the failure is shown, so that page is not
                            // counted as loaded.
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
        // Reads the id from LoginHelper's user bean on each request, so the list follows whoever
        // is logged in when it loads.
        postViewModel.loadPostListByUid(LoginHelper.getInstance().getUserBean().id, currentPageNum, 20);
    }

    @Override
    protected void dispatchEvent(MessageEvent event) {
        super.dispatchEvent(event);
        // Each of the four messages gets the same refresh(true) after the base handling.
        if ("frequencyChange".equals(event.getMessage())) {
            LogUtil.d(TAG, "调频发生变化，更新我的发布tab");
            refresh(true);
        } else if ("articleSubmit".equals(event.getMessage())) {
            //发布文章
            LogUtil.d(TAG, "发布文章，更新我的发布tab");
            refresh(true);
        } else if ("articleDelete".equals(event.getMessage())) {
            //删除文章
            refresh(true);
        } else if ("nickNameChange".equals(event.getMessage())) {
            //修改昵称
            refresh(true);
        }

    }
}
