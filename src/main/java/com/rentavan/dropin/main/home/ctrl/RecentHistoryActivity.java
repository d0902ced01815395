/*
 * Shows a paged list of recently browsed items for the user whose id comes in the "id" route
 * extra, either the logged-in user or another member. For the logged-in user the list is shown
 * only while the profile's isHistory switch is on. Otherwise a closed layout with an open button
 * appears, and the switch is flipped through editUserInfo. Every request goes through a view model
 * and comes back through a LiveData observer. The observers update the adapter and paging state,
 * and after each successful change they post "edit_user" so the profile can refresh. initListener
 * uses the adapter that initData creates, so initData must run first.
 */
package com.rentavan.dropin.main.home.ctrl;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.main.home.adapter.RecentHistoryListAdapter;
import com.rentavan.dropin.main.view.RecyclerViewDivider;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.recent.RecentBean;
import com.rentavan.dropin.model.recent.RecentResponseData;
import com.rentavan.dropin.ui.dialog.RecentHistorySettingDialog;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.RecentViewModel;
import com.rentavan.dropin.viewmodel.UserViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/my/recentHistory")
public class RecentHistoryActivity extends BaseTitleActivity {
    private UserViewModel userViewModel;
    private RecentViewModel recentViewModel;
    /**
     * Filled by ARouter injection in initData; it must be set before isSelf is computed.
     */
    @Autowired(name = "id")
    protected int userId;
    /**
     * True when userId equals the logged-in user's id. It controls delete buttons in the adapter,
     * the visible menu icon, and whether otherMemberId is sent.
     */
    private boolean isSelf = true;

    private View  layoutSwitchClose;
    private View btnOpen;
    private RecyclerView recyclerView;

    private RecentHistoryListAdapter recentListAdapter;
    /**
     * Pages are 1-based. isLoadingMore separates a first-page load, which replaces the list and
     * can show the retry or empty view, from an append of the next page.
     */
    private int currentPageNum = 1;
    private boolean isLoadingMore = false;

    private RecentHistorySettingDialog recentHistorySettingDialog;

    /**
     * Local copy of the switch state; it changes only after a successful editUserInfo response,
     * never when the request is sent.
     */
    private boolean isRecentHistoryOpen = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent_history;
    }


    @Override
    protected void initUI() {
        layoutSwitchClose = findViewById(R.id.layout_history_switch_close);
        btnOpen = findViewById(R.id.btn_open);
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void initData() {
        super.initData();
        // Injection must come before the isSelf check below, which reads userId.
        ARouter.getInstance().inject(this);
        setHeaderTitle("最近浏览");
        setRightImage(R.mipmap.ic_title_more);
        // This requires a logged-in user bean; a null bean would throw here.
        isSelf = LoginHelper.getInstance().getUserBean().id == userId;

        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        recentViewModel = ViewModelProviders.of(this).get(RecentViewModel.class);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        RecyclerViewDivider dividerDecoration = new RecyclerViewDivider(mActivity, LinearLayoutManager.VERTICAL,
                SizeUtil.dip2px(mActivity, 12),  ContextCompat.getColor(mActivity, R.color.divider));
        recyclerView.addItemDecoration(dividerDecoration);
        recentListAdapter = new RecentHistoryListAdapter(new ArrayList<>(), isSelf);
        recyclerView.setAdapter(recentListAdapter);

        recentListAdapter.setLoadMoreView(new AppLoadingMoreView());

         if (!isSelf) {
           // Another member's history is always treated as open, so only the logged-in user's own
           // list depends on the isHistory flag.
           isRecentHistoryOpen = true;
        } else {
            isRecentHistoryOpen = LoginHelper.getInstance().getUserBean().isHistory == 1;
        }
        // Draws the open or closed layout; when open it also starts loading page 1.
        updateViewByRecentHistorySwitch(isRecentHistoryOpen);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                // updateRecentHistoryState sends the inverse of the current state, so pressing the
                // button while closed requests isHistory=1.
                updateRecentHistoryState();
            }
        });
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                currentPageNum = 1;
                isLoadingMore = false;
                loadRecentListData();
            }
        });
        recentListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request. On failure the observer rolls it
                // back so the next load-more asks for the same page again.
                currentPageNum++;
                isLoadingMore = true;
                loadRecentListData();
            }
        }, recyclerView);
        recentListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_delete) {
                    handleRecentHistoryDelete(position);
                }
            }
        });

        recentViewModel.getRecentListLiveData().observe(this, new Observer<Status<RecentResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<RecentResponseData> status) {
                // Status 2 is failure, 3 is no data, and 0 is success; any other code is ignored
                // and leaves the list unchanged.
                switch (status.status) {
                    case 2:
                        if (!isLoadingMore) {
                            showRetryView();
                        } else {
                            // Undoes the increment from onLoadMoreRequested so a retry does not
                            // skip the failed page.
                            currentPageNum--;
                            recentListAdapter.loadMoreFail();
                        }
                        break;
                    case 3:
                        if (!isLoadingMore) {
                            showEmptyView();
                        } else {
                            recentListAdapter.loadMoreEnd();
                        }
                        break;
                    case 0:
                        showContentView();
                        int totalPageNum = 0;
                        if (!isLoadingMore) {
                            recentListAdapter.setNewData(status.data.records);
                        } else {
                            recentListAdapter.addData(status.data.records);
                        }
                        totalPageNum = (int) status.data.pages;
                        // Paging ends once the current page reaches the server's page count: page
                        // 3 of 3 calls loadMoreEnd, while page 2 of 3 calls loadMoreComplete to
                        // allow another load.
                        if (   currentPageNum >= totalPageNum) {
                            recentListAdapter.loadMoreEnd();
                        } else {
                            recentListAdapter.loadMoreComplete();
                        }
                        break;
                }
            }
        });

        recentViewModel.getDeleteRecentAllLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                if (status.status == 0) {
                    // Clears the adapter with a new empty list and shows the empty view without
                    // reloading from the server.
                    recentListAdapter.setNewData(new ArrayList<>());
                    showEmptyView();
                    // 本体需要刷新
                    EventBus.getDefault().post(new MessageEvent("edit_user"));
                } else {
                    ToastUtil.showToast(mActivity, status.msg);
                }
            }
        });

        recentViewModel.getDeleteRecentLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                if (status.status == 0) {
                    // The saved position is range-checked because the list may have changed since
                    // the delete was confirmed. It is reset to -1 only after a removal, so a stale
                    // position is not reused.
                    if (currDeletePosition >= 0 && currDeletePosition < recentListAdapter.getData().size()) {
                        recentListAdapter.remove(currDeletePosition);
                        currDeletePosition = -1;
                    }
                    // 本体需要刷新
                    EventBus.getDefault().post(new MessageEvent("edit_user"));
                } else {
                    ToastUtil.showToast(mActivity, status.msg);
                }
            }
        });

        userViewModel.getEditUserInfoLiveData().observe(this, new Observer<Status<Boolean>>() {
            @Override
            public void onChanged(@Nullable Status<Boolean> status) {
                dismissLoadingDialog();
                if (status.status == 0) {
                    // The flag flips only on success, so a failed request leaves the screen in its
                    // previous state; reopening reloads page 1 through
                    // updateViewByRecentHistorySwitch.
                    isRecentHistoryOpen = !isRecentHistoryOpen;
                    updateViewByRecentHistorySwitch(isRecentHistoryOpen);
                    // 本体需要刷新
                    EventBus.getDefault().post(new MessageEvent("edit_user"));
                } else {
                    ToastUtil.showToast(mActivity, status.msg);
                }
            }
        });
    }

    @Override
    public void onRightLayoutClick() {
        showRecentHistorySettingDialog();
    }

    private void loadRecentListData() {
        if (!isLoadingMore) {
            // The full-screen loading state is shown only for a first-page load; appends rely on
            // the adapter's load-more footer.
            showLoadingView();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", currentPageNum);
        // Pages hold 20 records; otherMemberId is added only when viewing another member, so
        // without it the request covers the caller's own history.
        params.put("pageSize", 20);
        if (!isSelf) {
            params.put("otherMemberId", userId);
        }
        recentViewModel.getRecentListData(params);
    }

    /**
     * Written when a delete request is sent and read by the delete observer; -1 means no delete is
     * pending.
     */
    private int currDeletePosition = -1;
    private void handleRecentHistoryDelete(final int position) {
        DialogUtil.showTwoButtonCommonDialog(mActivity, "确定删除本条记录？", new DialogUtil.DialogListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The item is read when the dialog is confirmed, not when the delete icon is
                // pressed. If nothing is at that position, no request is sent.
                RecentBean recentBean = recentListAdapter.getItem(position);
                if (recentBean == null) {
                    return;
                }
                showLoadingDialog();
                currDeletePosition = position;
                // Sends the record id with the logged-in user's id, not userId.
                recentViewModel.deleteRecentHistory(recentBean.id, LoginHelper.getInstance().getUserBean().id);
            }
        });
    }

    private void showRecentHistorySettingDialog() {
        // The dialog is built once and reused on later opens.
        if (recentHistorySettingDialog == null) {
            recentHistorySettingDialog = new RecentHistorySettingDialog(mActivity, new OnDialogItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            showLoadingDialog();
                            // Option 0 sends the inverse switch state and also clears all records.
                            // From the visible menu, which appears only while the list is open,
                            // this turns history off. Both requests show the loading dialog, and
                            // each observer dismisses it.
                            updateRecentHistoryState();
                            recentViewModel.deleteAllRecentHistory();
                            break;
                        case 1:
                            showLoadingDialog();
                            recentViewModel.deleteAllRecentHistory();
                            break;
                    }
                }
            });
        }
        DialogUtil.showDialog(mActivity, recentHistorySettingDialog);
    }

    private void updateViewByRecentHistorySwitch(boolean isOpen) {
        showContentView();
        if (isOpen) {
            recyclerView.setVisibility(View.VISIBLE);
            layoutSwitchClose.setVisibility(View.GONE);
            // The menu icon shows only while the list is open and belongs to the logged-in user;
            // with the switch closed it is always hidden.
            showRightImageView(isSelf);
        } else {
            recyclerView.setVisibility(View.GONE);
            layoutSwitchClose.setVisibility(View.VISIBLE);
            showRightImageView(false);
        }
        if (isOpen) {
            // Reopening always restarts from page 1 as a first-page load, so the reloaded data
            // replaces any old list.
            currentPageNum = 1;
            isLoadingMore = false;
            loadRecentListData();
        }
    }

    private void updateRecentHistoryState() {
        Map<String, Object> params = new HashMap<>();
        // Sends 1 when the list is currently closed and 0 when it is open; isRecentHistoryOpen is
        // updated later by the edit observer.
        params.put("isHistory", !isRecentHistoryOpen ? 1 : 0);
        userViewModel.editUserInfo(params);
    }
}
