/*
 * Shows a card list only while LoginHelper reports a login, and otherwise hides the list and shows
 * a login prompt whose button opens the "/main/login" route. The fragment subscribes to EventBus
 * in initUI and unsubscribes in onDestroy, and login and logout messages switch between the prompt
 * and a fresh load. Every fetch passes through loadDataInner, which checks the login before
 * calling the subclass's startLoadData. The paging state in currentPageNum and isLoadingMore is
 * reset before each fresh load and advanced on load-more.
 */
package com.rentavan.dropin.main.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLoginStateListFragment extends BaseStateFragment {

    private View layoutRoot;
    private View layoutLoginTips;
    private View btnLogin;

    protected CommonCardAdapter cardAdapter;
    protected RecyclerView recyclerView;

    protected int currentPageNum = 1;
    protected boolean isLoadingMore = false;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_login_state;
    }

    @Override
    protected View injectTarget(View view) {
        return layoutRoot;
    }


    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {

        // The guard keeps a repeated initUI on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        btnLogin = view.findViewById(R.id.btn_login);
        layoutRoot = view.findViewById(R.id.layout_root);
        layoutLoginTips = view.findViewById(R.id.layout_login_tips);
        recyclerView = view.findViewById(R.id.recyclerview);

    }

    @Override
    public void initData() {
        setLoadingResource(R.layout.base_loading);
        setEmptyResource(R.layout.base_empty);
        setRetryResource(R.layout.base_retry);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());

    }

    @Override
    public void initListener() {

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/main/login").navigation();
            }
        });

        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances to the next page and marks the request as an append. loadDataInner
                // still rechecks the login, so a session that ended meanwhile shows the prompt
                // instead of fetching.
                currentPageNum++;
                isLoadingMore = true;
                loadDataInner();

            }
        }, recyclerView);

        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry starts over from page 1 without showing the loading view again.
                reset();
                loadDataInner();
            }
        });
    }

    @Override
    protected void loadData() {
        refresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The flag lets callers refresh without the loading state; loadData passes true. When logged
     * out nothing is fetched and the prompt is shown instead.
     */
    protected void refresh(boolean showLoading) {
        if (LoginHelper.getInstance().isLogin()) {
            if (showLoading) {
                showLoadingView();
            }
            hideLoginView();
            reset();
            loadDataInner();
        } else {
            showLoginView();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // "EXIT_LOGIN" switches to the prompt, while "tolongin" and "logined" both rerun loadData,
        // which reloads page 1 if a login is now present. Any other message goes to dispatchEvent.
        if (messageEvent.getMessage().equals("EXIT_LOGIN")) {
            LogUtil.d(TAG, "收到了需要登录事件");
            showLoginView();
        } else if (messageEvent.getMessage().equals("tolongin")) {
            LogUtil.d(TAG, "收到了已登录事件");
            loadData();
        } else if (messageEvent.getMessage().equals("logined")) {
            LogUtil.d(TAG, "收到了我的频道登录事件");
            loadData();
        } else {
            dispatchEvent(messageEvent);
        }

    }

    /**
     * Empty by default. Subclasses override it to react to messages onEvent does not handle, and
     * it runs on the main thread because onEvent does.
     */
    protected void dispatchEvent(MessageEvent messageEvent) {

    }

    /**
     * Shows the content state with the prompt visible, empties the adapter and resets paging, so
     * the previous session's cards are dropped and the first load after login starts from page 1.
     */
    private void showLoginView() {
        showContentView();
        layoutLoginTips.setVisibility(View.VISIBLE);
        cardAdapter.setNewData(new ArrayList<>());
        recyclerView.setVisibility(View.GONE);
        reset();

    }

    /**
     * Only swaps visibility between list and prompt and starts no load; refresh calls it before
     * fetching.
     */
    protected void hideLoginView() {
        recyclerView.setVisibility(View.VISIBLE);
        layoutLoginTips.setVisibility(View.GONE);
    }


    protected abstract void startLoadData();

    /**
     * Every fetch path ends here, so a logout between trigger and fetch results in the prompt
     * rather than a request.
     */
    private void loadDataInner() {
        if (LoginHelper.getInstance().isLogin()) {
            startLoadData();
        } else {
            showLoginView();
        }
    }

    /**
     * Returns paging to page 1 in non-append mode. It is called before every fresh load and
     * whenever the prompt appears.
     */
    protected void reset() {
        isLoadingMore = false;
        currentPageNum = 1;
    }

}
