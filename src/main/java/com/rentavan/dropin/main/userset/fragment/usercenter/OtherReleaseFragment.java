/*
 * Shows the posts another user has published as a paged card list. create routes to the fragment
 * with the user id as "id", initData injects it and obtains PostViewModel, and initListener
 * observes the post list LiveData. startLoadData requests the current page of 20 by user id. The
 * observer maps statuses 0, 2 and 3 to content, retry and empty views, or on later pages to
 * load-more complete, fail and end states. initData must come before the other two, which use
 * postViewModel.
 */
package com.rentavan.dropin.main.userset.fragment.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.main.home.fragment.BaseListFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.viewmodel.PostViewModel;

/**
 * 他人发布文章
 */
@Route(path = "/user/otherRelease")
public class OtherReleaseFragment extends BaseListFragment {

    @Autowired(name = "id")
    protected int userId;
    private PostViewModel postViewModel;

    public static OtherReleaseFragment create(int userId) {
        return (OtherReleaseFragment) ARouter.getInstance().build("/user/otherRelease")
                .withInt("id", userId)
                .navigation();
    }

    /**
     * Adds nothing to the base layout setup.
     */
    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        super.initUI(view, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        // Injection has to precede startLoadData, which sends userId as the user filter.
        ARouter.getInstance().inject(this);
        postViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
    }

    @Override
    public void initListener() {
        super.initListener();
        postViewModel.getPostListLiveData().observe(this, new Observer<Status<PostListResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<PostListResponseData> listResponseDataStatus) {
                switch (listResponseDataStatus.status) {
                    // success
                    case 0:
                        showContentView();
                        if (!isLoadingMore) {
                            // The page data's esArticleListVo is converted to cards; a first load
                            // replaces them and a load-more appends them.
                            cardAdapter.setNewData(CardHelper.convertPostListToCard(listResponseDataStatus.data.esArticleListVo, false));
                        } else {
                            cardAdapter.addData(CardHelper.convertPostListToCard(listResponseDataStatus.data.esArticleListVo, true));
                        }
                        int totalPageNum = listResponseDataStatus.data.totalPages;
                        // If totalPages is 1 and currentPageNum is 1, loading more ends at once,
                        // while on page 1 of 2 another page can be requested.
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
                        }else {
                            // Moves the page back one after a failed load-more, so the failed page
                            // number is not kept as the current one.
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
        postViewModel.loadPostListByUid(userId, currentPageNum, 20);
    }
}
