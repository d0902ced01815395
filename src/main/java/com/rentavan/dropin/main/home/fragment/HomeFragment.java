/*
 * Builds the home screen: a horizontal topic strip loaded through TopicViewModel above a
 * three-page ViewPager of feed fragments, all inside a pull-to-refresh layout and a draggable
 * container. The topic result drives this fragment's loading, retry and empty views.
 * Pull-to-refresh is forwarded to the current page when that page implements
 * OnCustomRefreshListener, and the page calls back onRefreshComplete to close the header. The
 * third tab's title and FocusFragment's sort order both follow the dynamicTabIndex preference,
 * which the user changes through a popup opened by reselecting that tab. Dragging the container up
 * to its reserved height collapses the topic area and turns refresh off until the expand button
 * restores both.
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
import com.rentavan.dropin.listener.OnTabSelectedWrapListener;
import com.rentavan.dropin.main.home.adapter.TopicHomeAdapter;
import com.rentavan.dropin.main.view.MRefreshHeader;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.DropinUtil;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.SharedPreferenceUtil;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StatusBarUtil;
import com.rentavan.dropin.viewmodel.TopicViewModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseStateFragment implements View.OnClickListener, OnRefreshListener,
        OnRefreshCompleteListener, OnTabNavListener {

    private View rootLayout;
    private View btnPostPublish;
    private View btnSearchInner;
    private View btnTopicExpand;
    private DragRelativeLayout mDragLayout;
    private ViewPager mViewpager;
    private TabLayout mTabLayout;

    private RecyclerView mTopicRecyclerView;
    private RefreshLayout mRefreshLayout;
    private RelativeLayout rlTitle;

    private TopicViewModel mTopicViewModel;

    private TopicHomeAdapter mTopicAdapter;
    private TabPagerAdapter mTabAdapter;

    /**
     * Pages are addressed by index 0 to 2 throughout; index 2 is the FocusFragment whose title and
     * sort order can be switched.
     */
    private final LazyLoadFragment[] mFragments = new LazyLoadFragment[]{
            new RadarFragment(), new NewestFragment(), new FocusFragment()
    };

    private String[] mTabNames;

    /**
     * In-memory copy of the dynamicTabIndex preference. It picks the third tab's title and is
     * passed to the popup as the current choice.
     */
    private int dynamicTabSelectedIndex = 0;

    /**
     * The first visible call does not forward visibility to the current page; later visible calls
     * do.
     */
    private boolean isFirstVisible = true;
    /**
     * Set only after a topic result arrives. Because tryShowNewerGuide also requires the fragment
     * to be visible, the guide shows on whichever of the two conditions is met last.
     */
    private boolean isEnableShowNewerGuide = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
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

        // init topic RecyclerView
        mTopicRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        mTopicRecyclerView.setHasFixedSize(true);
        mTopicRecyclerView.setNestedScrollingEnabled(false);
        mTopicAdapter = new TopicHomeAdapter(new ArrayList<TopicBean>());
        mTopicRecyclerView.setAdapter(mTopicAdapter);

        // init content viewpager
        dynamicTabSelectedIndex = SharedPreferenceUtil.getInt(mActivity,
                "dynamicTabIndex", 0);

        mTabNames = new String[]{getString(R.string.tab_radar), getString(R.string.tab_newest),
                getThirdSubTabName(dynamicTabSelectedIndex)};
        // A limit equal to the page count keeps all three pages alive while switching tabs.
        mViewpager.setOffscreenPageLimit(mTabNames.length);
        mTabAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTabNames);
        mViewpager.setAdapter(mTabAdapter);
        mViewpager.setCurrentItem(0);
        mTabLayout.setupWithViewPager(mViewpager);
        // Must follow setupWithViewPager, which creates the tabs this method customises; position
        // 0 is styled as selected to match setCurrentItem(0).
        initTabViews(mTabLayout, mTabNames.length, 0);

        // set DragLayout payload boundary params
        mDragLayout.setReservedHeight(SizeUtil.dip2px(mActivity, 120));
        mDragLayout.setStatusBarHeight(StatusBarUtil.getStatusBarHeight(mActivity));

        mTopicViewModel.getTopicListLiveData().observe(this, new Observer<Status<List<TopicBean>>>() {
            @Override
            public void onChanged(@Nullable Status<List<TopicBean>> status) {
                // The header is closed for every status value, including ones the switch does not
                // handle.
                mRefreshLayout.finishRefresh();
                switch (status.status) {
                    case 0:
                        showContentView();
                        // The topics are copied into a new list before a fixed-name entry is
                        // appended at its end, so status.data itself is not changed.
                        TopicBean topicBean = new TopicBean();
                        topicBean.name = "频段广场";
                        List<TopicBean> topics = new ArrayList<>(status.data);
                        topics.add(topicBean);
                        mTopicAdapter.setNewData(topics);
                        isEnableShowNewerGuide = true;
                        tryShowNewerGuide();
                        break;
                    case 2:
                        showRetryView();
                        break;
                    case 3:
                        showEmptyView();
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
                // loadData shows the loading view again and re-requests the topic list.
                loadData();
            }
        });

        mTabLayout.addOnTabSelectedListener(new OnTabSelectedWrapListener() {
            @Override
            protected void onSelected(TabLayout.Tab tab) {
                changeTabStyle(tab, true);
            }

            @Override
            protected void onUnselected(TabLayout.Tab tab) {
                changeTabStyle(tab, false);
            }

            @Override
            protected void onReselected(int index) {
                // Every reselect is first dispatched to the pages; only the third tab goes on to
                // open the sort popup.
                DropinUtil.dispatchTabFastDoubleClickEvent(mFragments, index, false);
                if (index != 2) {
                    return;
                }

                final TabLayout.Tab tab = mTabLayout.getTabAt(index);
                if (tab == null) {
                    return;
                }

                // The popup is anchored on the tab's custom view and starts from the currently
                // stored index.
                DialogUtil.showTabSwitchPopupWindow(mActivity, tab.getCustomView(),
                        dynamicTabSelectedIndex, new DialogUtil.TabSelectedChangedListener() {
                            @Override
                            public void onTabSelectedStart() {
                                if (tab.getCustomView() != null) {
                                    ImageView expandView = tab.getCustomView().findViewById(R.id.iv_more);
                                    if (expandView != null) {
                                        // The arrow is rotated while the popup is open;
                                        // onTabSelectedEnd sets it to 360 degrees, which looks the
                                        // same as 0.
                                        expandView.setRotation(180f);
                                    }
                                }
                            }

                            @Override
                            public void onTabSelectedChanged(int which) {
                                // The preference is written before refresh(true) below, so
                                // FocusFragment's startLoadData reads the new index when it builds
                                // the request.
                                dynamicTabSelectedIndex = which;
                                SharedPreferenceUtil.putInt(mActivity,
                                        "dynamicTabIndex", dynamicTabSelectedIndex);

                                String showTime;
                                if (dynamicTabSelectedIndex == 0) {
                                    showTime = "new_comment";
                                } else if (dynamicTabSelectedIndex == 1) {
                                    showTime = "follow_user";
                                } else {
                                    showTime = "catch_topic";
                                }
                                BaiDuStatHelper.reportShowCommunityEvent(mActivity, showTime);

                                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                                String title = getThirdSubTabName(dynamicTabSelectedIndex);
                                if (textView != null) {
                                    textView.setText(title);
                                }
                                // changeTabStyle rewrites the tab text from mTabNames on every
                                // select and unselect, so the array must hold the new title or the
                                // old one would come back.
                                mTabNames[2] = title;

                                LazyLoadFragment fragment = mFragments[2];
                                if (fragment instanceof FocusFragment) {
                                    ((FocusFragment) fragment).refresh(true);
                                }
                            }

                            @Override
                            public void onTabSelectedEnd() {
                                if (tab.getCustomView() != null) {
                                    ImageView expandView = tab.getCustomView().findViewById(R.id.iv_more);
                                    if (expandView != null) {
                                        expandView.setRotation(360f);
                                    }
                                }
                            }
                        });
            }

            @Override
            protected void onFastDoubleReselected(int index) {
                DropinUtil.dispatchTabFastDoubleClickEvent(mFragments, index, true);
            }
        });

        mDragLayout.setDragListener(new DragRelativeLayout.DragListener() {
            @Override
            public void onScroll(int y) {
                // The container collapses only when the drag reaches exactly the reserved height.
                if (y == mDragLayout.getReservedHeight()) {
                    handleTopicShrink();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        showLoadingView();
        loadTopicListData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        LogUtil.d(TAG, "onFragmentVisibleChange : " + isVisible);
        if (isVisible) {
            if (!isFirstVisible) {
                // Visibility is forwarded to the page currently shown so it can report its own
                // events; the index is bounds-checked first.
                int index = mViewpager.getCurrentItem();
                if (index >= 0 && index < mFragments.length) {
                    mFragments[index].onFragmentVisibleChange(true);
                }
            }
            isFirstVisible = false;

            tryShowNewerGuide();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pages that do not implement OnCustomRefreshListener, or an out-of-range index, just
        // close the header after 1000 ms.
        int index = mViewpager.getCurrentItem();
        if (index >= 0 && index < mFragments.length) {
            LazyLoadFragment fragment = mFragments[index];
            if (fragment instanceof OnCustomRefreshListener) {
                OnCustomRefreshListener listener = (OnCustomRefreshListener) fragment;
                // Passing this lets the page call onRefreshComplete when its data arrives, which
                // closes the header.
                listener.startRefresh(this);
            } else {
                mRefreshLayout.finishRefresh(1000);
            }
        } else {
            mRefreshLayout.finishRefresh(1000);
        }
    }

    @Override
    public void onRefreshComplete() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onTabNav(int index) {
        // Out-of-range indexes and a view pager that is not yet created are ignored.
        if (index >= 0 && index < mFragments.length && mViewpager != null) {
            mViewpager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish_post:
                PostHelper.publishPost(mActivity);
                break;
            case R.id.btn_search:
                ARouter.getInstance().build("/search/main").navigation();
                break;
            case R.id.btn_expand:
                handleTopicExpand();
                break;
        }
    }

    void loadTopicListData() {
        mTopicViewModel.loadTopicListData();
    }

    /**
     * Each tab's position is stored as its tag, because changeTabStyle reads the tag to pick its
     * title and to decide whether to show the arrow.
     */
    private void initTabViews(TabLayout tabLayout, int count, int selectedPos) {
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setTag(i);
                tab.setCustomView(R.layout.item_tab);
                changeTabStyle(tab, i == selectedPos);
            }
        }
    }

    private void changeTabStyle(TabLayout.Tab tab, boolean isSelected) {
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        // Tabs without an Integer tag are left unstyled.
        if (!(tab.getTag() instanceof Integer)) {
            return;
        }
        TextView textView = view.findViewById(R.id.tv_tab);
        ImageView expandView = view.findViewById(R.id.iv_more);
        int position = (int) tab.getTag();
        textView.setText(mTabNames[position]);
        // A selected tab is shown at 18 and bold, an unselected one at 14 and normal. The arrow
        // appears only on the selected third tab, the one whose reselect opens the popup.
        textView.setTextSize(isSelected ? 18 : 14);
        textView.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD) :
                Typeface.defaultFromStyle(Typeface.NORMAL));
        if (isSelected && position == 2) {
            expandView.setVisibility(View.VISIBLE);
        } else {
            expandView.setVisibility(View.GONE);
        }
    }

    /**
     * Collapsing closes any running refresh and disables both refresh and dragging, leaving the
     * expand button as the only way back.
     */
    private void handleTopicShrink() {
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
        // The container is moved back to y 0 after dragging is re-enabled, so the topic strip is
        // fully shown again.
        mDragLayout.moveToY(0);
        mRefreshLayout.setEnableRefresh(true);
        rlTitle.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_topic_expand));
        btnTopicExpand.setVisibility(View.GONE);
    }

    private void tryShowNewerGuide() {
        LogUtil.d(TAG, "tryShowNewerGuide");
        // The guide is shown only once topics have loaded and the fragment is visible.
        if (isEnableShowNewerGuide && isFragmentVisible()) {
            DialogUtil.showNewerGuideDialog(mActivity, "sceneHome");
        }
    }

    /**
     * Uses the same index mapping as the popup and FocusFragment: 0, 1, and any other value as the
     * third choice.
     */
    private String getThirdSubTabName(int selectedIndex) {
        if (selectedIndex == 0) {
            return getString(R.string.tab_new_comment);
        } else if (selectedIndex == 1) {
            return getString(R.string.tab_attention);
        } else {
            return getString(R.string.tab_topic);
        }
    }
}
