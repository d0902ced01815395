/*
 * The home screen: a horizontal topic strip filled from TopicViewModel sits above a three-page
 * ViewPager with custom tab views, all inside a drag layout and a pull-to-refresh layout. initUI
 * finds the views that initData and initListener then configure, so it has to run before them. A
 * pull-to-refresh goes to the current page when that page implements OnCustomRefreshListener, and
 * the page reports back through onRefreshComplete. Dragging up to the reserved height collapses
 * the strip and locks refresh and dragging until the expand button restores them. The third tab
 * switches between two labels, and the choice is kept in SharedPreferences under
 * "dynamicTabIndex".
 */
package com.rentavan.dropin.main.home.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.common.fragment.LazyLoadFragment;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.helper.PostHelper;
import com.rentavan.dropin.common.widget.DragRelativeLayout;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.listener.OnCustomRefreshListener;
import com.rentavan.dropin.listener.OnRefreshCompleteListener;
import com.rentavan.dropin.listener.OnTabNavListener;
import com.rentavan.dropin.main.home.adapter.TopicHomeAdapter;
import com.rentavan.dropin.main.view.MRefreshHeader;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.SharedPreferenceUtil;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StatusBarUtil;
import com.rentavan.dropin.viewmodel.TopicViewModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeNewFragment extends BaseStateFragment implements View.OnClickListener, OnRefreshListener, OnRefreshCompleteListener, OnTabNavListener {
    private View rootLayout;
    private View btnPostPublish;
    private View btnSearchInner;
    private View btnTopicExpand;
    private RelativeLayout rlTitle;
    private DragRelativeLayout mDragLayout;
    private RecyclerView mTopicRecyclerView;
    private TopicHomeAdapter mTopicAdapter;
    private TopicViewModel mTopicViewModel;
    private RefreshLayout mRefreshLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewpager;
    private TabPagerAdapter mTabAdapter;
    private String[] mTabNames;
    /**
     * The pages are created once with this fragment and addressed by index; positions 0 to 2 line
     * up with mTabNames, and slot 2 is the page whose label can be switched.
     */
    private final LazyLoadFragment[] mFragments = new LazyLoadFragment[]{new RadarFragment(), new NewestFragment(), new FocusFragment()};
    private int dynamicTabSelectedIndex = 0; //第三个Tab的选中下标 0-关注 1-话题
    /**
     * Makes onFragmentVisibleChange skip forwarding on the first visible event and forward on
     * every later one.
     */
    private boolean isFirstVisible = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        rootLayout = view.findViewById(R.id.layout_root);
        btnPostPublish = view.findViewById(R.id.btn_publish_post);
        btnSearchInner = view.findViewById(R.id.btn_search);
        btnTopicExpand = view.findViewById(R.id.btn_expand);
        rlTitle = view.findViewById(R.id.rl_title);
        mDragLayout = view.findViewById(R.id.layout_drag);
        mViewpager = view.findViewById(R.id.viewpager);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mTopicRecyclerView = view.findViewById(R.id.rv_topic);
        mRefreshLayout = view.findViewById(R.id.layout_refresh);
        mRefreshLayout.setRefreshHeader(new MRefreshHeader(mActivity));
    }

    @Override
    public void initData() {
        mTopicViewModel = ViewModelProviders.of(this).get(TopicViewModel.class);
        mTopicRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mTopicRecyclerView.setHasFixedSize(true);
        // Turning off nested scrolling keeps swipes on the horizontal strip from being passed to
        // the enclosing drag and refresh layouts.
        mTopicRecyclerView.setNestedScrollingEnabled(false);
        mTopicAdapter = new TopicHomeAdapter(new ArrayList<TopicBean>());
        mTopicRecyclerView.setAdapter(mTopicAdapter);

        // Falls back to 0 when nothing is stored; any stored value other than 0 selects the topic
        // label in the line below.
        dynamicTabSelectedIndex = SharedPreferenceUtil.getInt(mActivity, "dynamicTabIndex", 0);
        mTabNames = new String[]{getString(R.string.tab_radar), getString(R.string.tab_newest), (dynamicTabSelectedIndex == 0 ? getString(R.string.tab_attention) : getString(R.string.tab_topic))};
        mViewpager.setOffscreenPageLimit(mTabNames.length); //tab的预加载数为tab的数目，不需要重复加载
        mTabAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTabNames);
        mViewpager.setAdapter(mTabAdapter);
        mViewpager.setCurrentItem(0);

        // setupWithViewPager rebuilds the tabs from the adapter titles, so custom views can only
        // be attached after it; initTabViews then styles tab 0 as selected to match
        // setCurrentItem(0).
        mTabLayout.setupWithViewPager(mViewpager);
        initTabViews(mTabLayout, mTabNames.length, 0);

        // With 120dp reserved, a drag whose scrollY reaches exactly that height triggers
        // handleTopicShrink through the drag listener.
        mDragLayout.setReservedHeight(SizeUtil.dip2px(mActivity, 120));
        mDragLayout.setStatusBarHeight(StatusBarUtil.getStatusBarHeight(mActivity));

        mTopicViewModel.getTopicListLiveData().observe(this, new Observer<Status<List<TopicBean>>>() {
            @Override
            public void onChanged(@Nullable Status<List<TopicBean>> status) {
                // Ends the pull-to-refresh animation on every emission, error or success, so the
                // header is not left spinning.
                mRefreshLayout.finishRefresh();
                // Only codes 0, 2 and 3 change the page state; any other code leaves the current
                // view as it is.
                switch (status.status) {
                    case 2:
                        showRetryView();
                        break;
                    case 0:
                        showContentView();
                        //在频段列表末尾添加一个“频段广场”入口
                        TopicBean square = new TopicBean();
                        square.name = "频段广场";
                        // Copies the list so the extra entry is not added to status.data; for
                        // example, 4 loaded topics give the adapter 5 items, the last having only
                        // a name set.
                        List<TopicBean> topics = new ArrayList<>(status.data);
                        topics.add(square);
                        mTopicAdapter.setNewData(topics);
                        break;
                    case 3:
                        showEmptyView();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        btnPostPublish.setOnClickListener(this);
        btnSearchInner.setOnClickListener(this);
        btnTopicExpand.setOnClickListener(this);
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retrying runs loadData again, which shows the loading view and asks the
                // ViewModel for the topics, whose result comes back through the observer in
                // initData.
                loadData();
            }
        });
        //TabLayout选中TAB
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                // Reselect fires only when the tab is already selected, so the first tap on the
                // third tab selects it and a second tap opens the switch popup.
                int pos = tab.getPosition();
                if (pos == 2) {//第三个TAB(关注/话题)
                    DialogUtil.showTabSwitchPopupWindow(mActivity, tab.getCustomView(), dynamicTabSelectedIndex, new DialogUtil.TabSelectedChangedListener() {
                        @Override
                        public void onTabSelectedStart() {
                            if (tab.getCustomView() != null) {
                                ImageView ivMore = tab.getCustomView().findViewById(R.id.iv_more);
                                if (ivMore != null) {
                                    // The arrow is turned to 180 while the popup is open and set
                                    // to 360 in onTabSelectedEnd, which brings it back to its
                                    // resting look.
                                    ivMore.setRotation(180);
                                }
                            }
                        }

                        @Override
                        public void onTabSelectedChanged(int selectedIndex) {
                            dynamicTabSelectedIndex = selectedIndex;
                            SharedPreferenceUtil.putInt(mActivity, "dynamicTabIndex", dynamicTabSelectedIndex);
                            TextView tv = tab.getCustomView().findViewById(R.id.tv_tab);
                            String tabName = dynamicTabSelectedIndex == 0 ? getString(R.string.tab_attention) : getString(R.string.tab_topic);
                            BaiDuStatHelper.reportShowCommunityEvent(mActivity, dynamicTabSelectedIndex == 0 ? "follow_user" : "catch_topic");
                            if (tv != null) {
                                tv.setText(tabName);
                            }
                            // changeTabStyle rewrites the tab text from mTabNames on every select
                            // and unselect, so without this update the old label would come back
                            // on the next tab change.
                            mTabNames[2] = tabName;
                            // The page is refreshed with true so it reloads its content for the
                            // newly chosen mode.
                            if (mFragments[2] instanceof FocusFragment) {
                                ((FocusFragment) mFragments[2]).refresh(true);
                            }
                        }

                        @Override
                        public void onTabSelectedEnd() {
                            if (tab.getCustomView() != null) {
                                ImageView ivMore = tab.getCustomView().findViewById(R.id.iv_more);
                                if (ivMore != null) {
                                    ivMore.setRotation(360);
                                }
                            }
                        }
                    });
                }
            }
        });

        //拖动布局
        mDragLayout.setDragListener(new DragRelativeLayout.DragListener() {
            @Override
            public void onScroll(int scrollY) {
                // Collapse happens only when the drag lands exactly on the reserved height; other
                // scroll positions are ignored.
                if (scrollY == mDragLayout.getReservedHeight()) {
                    handleTopicShrink();
                }
            }
        });

    }

    @Override
    protected void loadData() {
        // Shows the loading state first; the observer registered in initData replaces it with
        // content, retry or empty once the ViewModel emits.
        showLoadingView();
        loadTopicListData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        LogUtil.d(TAG, "onFragmentVisibleChange : " + isVisible);
        if (isVisible) {
            //页面第一次初始化加载时不用调用LazyLoad的回调方法，因为ViewPage缓存页面的机制会调用LazyLoad相关的回调方法
            if (!isFirstVisible) {
                // Forwards visibility only to the page now on screen; for example, returning to
                // this fragment while the second tab is showing notifies only the NewestFragment.
                int position = mViewpager.getCurrentItem();
                if (position >= 0 && position < mFragments.length) {
                    mFragments[position].onFragmentVisibleChange(true);
                }
            }
            isFirstVisible = false;
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //如果有能力刷新，就直接刷新；没有刷新能力时，默认1s后强制刷新完成
        int position = mViewpager.getCurrentItem();
        // A position outside 0 to 2, or a page without custom refresh, ends the header after 1000
        // ms by itself.
        if (position >= 0 && position < mFragments.length) {
            LazyLoadFragment fragment = mFragments[position];
            if (fragment instanceof OnCustomRefreshListener) {
                ((OnCustomRefreshListener) fragment).startRefresh(this);
            } else {
                mRefreshLayout.finishRefresh(1000);
            }
        } else {
            mRefreshLayout.finishRefresh(1000);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Guards against a callback arriving before initUI has bound the refresh layout.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }


    /**
     * 跳转指定Tab
     */
    @Override
    public void onTabNav(int position) {
        // Ignores invalid positions; for example, 3 or -1 leaves the pager where it is.
        if (position < 0 || position >= mFragments.length) {
            return;
        }
        if (mViewpager != null) {
            mViewpager.setCurrentItem(position);
        }
    }

    void loadTopicListData() {
        mTopicViewModel.loadTopicListData();
    }

    @SuppressWarnings("ConstantConditions")
    private void initTabViews(TabLayout tabLayout, int tabSize, int checkPosition) {
        TabLayout.Tab tabItem;
        for (int i = 0; i < tabSize; i++) {
            tabItem = tabLayout.getTabAt(i);
            if (tabItem != null) {
                // The tag stores the tab index, which changeTabStyle needs to look up the label; a
                // tab without an Integer tag is left unstyled there.
                tabItem.setTag(i);
                tabItem.setCustomView(R.layout.item_tab);
                changeTabStyle(tabItem, i == checkPosition);
            }
        }
    }

    private void changeTabStyle(TabLayout.Tab tab, boolean isCheck) {
        View tabView = tab.getCustomView();
        if (tabView != null && (tab.getTag() instanceof Integer)) {
            int pos = (int) tab.getTag();
            TextView tvTab = tabView.findViewById(R.id.tv_tab);
            ImageView ivMore = tabView.findViewById(R.id.iv_more);
            tvTab.setText(mTabNames[pos]);
            // TextView.setTextSize(float) takes sp, so the selected tab shows at 18sp and the
            // others at 14sp.
            tvTab.setTextSize(isCheck ? 18 : 14);
            tvTab.setTypeface(isCheck ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            // The arrow shows only on the selected third tab, the one tab that reacts to a
            // reselect by opening the popup.
            if (isCheck && pos == 2) {
                ivMore.setVisibility(View.VISIBLE);
            } else {
                ivMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 频段列表收起
     */
    private void handleTopicShrink() {
        // Collapsed state: white background, any refresh in progress stopped and refresh turned
        // off, dragging locked, and the expand button shown; handleTopicExpand undoes each of
        // these.
        rootLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableRefresh(false);
        mDragLayout.setEnableDragged(false);
        rlTitle.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_topic_shrink));
        btnTopicExpand.setVisibility(View.VISIBLE);
    }

    private void handleTopicExpand() {
        rootLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_f7f7f7));
        mDragLayout.setEnableDragged(true);
        // Moving back to y 0 puts the drag layout at its top so the topic strip is visible again,
        // after dragging has been re-enabled.
        mDragLayout.moveToY(0);
        mRefreshLayout.setEnableRefresh(true);
        rlTitle.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_topic_expand));
        btnTopicExpand.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons registered in initListener reach this handler; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.btn_expand:
                handleTopicExpand();
                break;
            case R.id.btn_search:
                // Opens the search screen through ARouter using its route path.
                ARouter.getInstance().build("/search/main").navigation();
                break;
            case R.id.btn_publish_post:
                PostHelper.publishPost(mActivity);
                break;
            default:
                break;
        }

    }


}
