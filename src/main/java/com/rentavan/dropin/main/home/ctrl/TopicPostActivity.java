/*
 * Shows one topic's page: a collapsing header with name, counts, logo and intro, two post-list
 * tabs, pull-to-refresh and a catch toggle. initData injects the routed TopicBean, renders it at
 * once, builds two TopicPostListFragment tabs for its id and asks TopicViewModel for fresh
 * details. initListener observes that ViewModel, so it depends on initData having created
 * topicViewModel first. Detail results replace the bean and redraw the header, while a successful
 * catch request flips isAttention locally, animates and broadcasts an EventBus event. A refresh
 * reloads details and hands the list refresh to the visible fragment, which reports back through
 * onRefreshComplete.
 */
package com.rentavan.dropin.main.home.ctrl;

import android.animation.Animator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.helper.PostHelper;
import com.rentavan.dropin.listener.OnCustomRefreshListener;
import com.rentavan.dropin.listener.OnRefreshCompleteListener;
import com.rentavan.dropin.main.home.fragment.TopicPostListFragment;
import com.rentavan.dropin.main.view.MRefreshHeader;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.TopicViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

//频段详情
@Route(path = "/topic/post")
public class TopicPostActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnRefreshCompleteListener {
    //顶部
    private View layoutHeader;
    private ImageView ivBackground;
    private ImageView ivBack;
    private ImageView ivCatch;
    /**
     * Overlay that is visible only while the catch animation plays; the animator listener swaps it
     * back to ivCatch at the end.
     */
    private LottieAnimationView lottieCatch;
    private ImageView ivSquare;
    /**
     * Compact copy of the topic name, shown only when the app bar is fully collapsed.
     */
    private TextView tvNameTitle;
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvIntro;
    private View layoutIntro;
    /**
     * Arrow shown only when the topic has an encyclopedia URL, the same condition under which a
     * click on layoutIntro opens a page.
     */
    private ImageView ivIntroMore;
    //tab
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View btnPublish;
    //刷新
    private SmartRefreshLayout smartRefreshLayout;
    private AppBarLayout appBarLayout;

    //fragment
    private Fragment[] mFragments;
    private String[] mTabNames;
    private TabPagerAdapter tabAdapter;
    /**
     * Set by ARouter injection, then replaced wholesale by each successful detail load; after
     * initData it is never null.
     */
    @Autowired(name = "data")
    protected TopicBean mTopicBeanData;
    //vm
    private TopicViewModel topicViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topicpost;
    }

    @Override
    protected void initUI() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.layout_appbar);
        btnPublish = findViewById(R.id.btn_publish_post);
        lottieCatch = (LottieAnimationView) findViewById(R.id.lottie_catch);

        ivBackground = (ImageView) findViewById(R.id.iv_background);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivCatch = (ImageView) findViewById(R.id.iv_catch);
        ivSquare = (ImageView) findViewById(R.id.iv_square);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivIntroMore = (ImageView) findViewById(R.id.iv_intro_more);
        tvNameTitle = (TextView) findViewById(R.id.tv_name_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        layoutIntro = findViewById(R.id.layout_intro);
        layoutHeader = findViewById(R.id.layout_header);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.layout_refresh);
        smartRefreshLayout.setRefreshHeader(new MRefreshHeader(mActivity, Color.parseColor("#FFDEC7FF")));
    }

    @Override
    protected void initData() {
        // Injection must run before the null check below and before mTopicBeanData.id is read.
        ARouter.getInstance().inject(this);
        if (mTopicBeanData == null) {
            mTopicBeanData = new TopicBean();
        }
        // Draws the routed data straight away so the header is filled while the detail request is
        // in flight.
        updateTopicInfo(mTopicBeanData);
        //fragment
        mTabNames = new String[]{getString(R.string.tab_newest), getString(R.string.tab_hot)};
        // The second argument follows tab order, 0 for the first tab and 1 for the second; the
        // offscreen limit of 2 set next keeps both fragments alive.
        mFragments = new Fragment[]{
                TopicPostListFragment.create(mTopicBeanData.id, 0),
                TopicPostListFragment.create(mTopicBeanData.id, 1)
        };
        //keep more time
        viewPager.setOffscreenPageLimit(mTabNames.length);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, mTabNames);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);
        // Creates the tabs from the adapter; initTabViews needs them to exist, so custom tab views
        // can only be attached after this call.
        tabLayout.setupWithViewPager(viewPager);
        //选中第一个
        initTabViews(tabLayout, mTabNames.length, 0);
        //vm
        topicViewModel = ViewModelProviders.of(this).get(TopicViewModel.class);
        // The result arrives through the detail observer registered in initListener, not as a
        // return value.
        loadTopicDetailData();
        // Reports a topic page view for the current id.
        BaiDuStatHelper.reportShowTopicPageEvent(mActivity, mTopicBeanData.id);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btnPublish.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivCatch.setOnClickListener(this);
        ivSquare.setOnClickListener(this);
        layoutIntro.setOnClickListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        //tab
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //appbar
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // verticalOffset is 0 when fully expanded and minus the total scroll range when fully
            // collapsed, so equality of magnitudes means collapsed.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //折叠状态
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    tvNameTitle.setVisibility(View.VISIBLE);
                } else {
                    tvNameTitle.setVisibility(View.GONE);
                }
                // Runs from 0 expanded to 1 collapsed; with a range of 300 and an offset of -150
                // it gives 0.5, so the header is drawn at half opacity.
                float factor = Math.abs(verticalOffset) * 1.0f / (appBarLayout.getTotalScrollRange());
                //透明度要相反
                layoutHeader.setAlpha(1 - factor);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivBackground.getLayoutParams();
                // Uses the negative offset as the top margin so the background slides up with the
                // bar; at -150 its top sits 150 px above the frame.
                layoutParams.topMargin = verticalOffset;
                ivBackground.setLayoutParams(layoutParams);
            }
        });
        //vm
        topicViewModel.getTopicDetailLiveData().observe(this, new Observer<Status<TopicBean>>() {
            @Override
            public void onChanged(@Nullable Status<TopicBean> status) {
                // A non-zero status is a failure: its message is shown and the current topic data
                // stays as it was.
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                    return;
                }
                // Passes through updateTopicInfo, which ignores null data.
                updateTopicInfo(status.data);
            }
        });
        topicViewModel.getTopicCollectLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                if (status.status != 0) {
                    ToastUtil.showToast(mActivity, status.msg);
                    return;
                }
                // The new state is derived by inverting the local flag instead of refetching, so
                // it assumes the request just made toggled the previous state; either branch then
                // posts a "catchTopicChanged" event so other topic lists reload.
                mTopicBeanData.isAttention = !mTopicBeanData.isAttention;
                if (mTopicBeanData.isAttention) {//捕捉频段
                    // Hides the static icon and plays the overlay animation; the icon is switched
                    // to the caught image now so it is correct when the animation ends and ivCatch
                    // reappears.
                    lottieCatch.setVisibility(View.VISIBLE);
                    ivCatch.setVisibility(View.GONE);
                    lottieCatch.playAnimation();
                    ivCatch.setImageResource(R.mipmap.ic_catched);
                    ToastUtil.showToast(mActivity, "成功捕捉该频段");
                    SystemUtil.vibrate(mActivity);
                } else {
                    // Un-catching only swaps the icon, with no animation, toast or vibration.
                    ivCatch.setImageResource(R.mipmap.ic_catch_default);
                }
                //刷新频段列表
                EventBus.getDefault().post(new MessageEvent("catchTopicChanged"));
            }
        });
        //capture
        lottieCatch.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivCatch.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the static icon and hides the overlay, resetting it for the next catch.
                ivCatch.setVisibility(View.VISIBLE);
                lottieCatch.cancelAnimation();
                lottieCatch.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected boolean isStatusBarImmersive() {
        return true;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        //频段数据
        loadTopicDetailData();
        //帖子列表
        int currentItem = viewPager.getCurrentItem();
        // Guards against a pager position outside the fragment array.
        if (currentItem >= 0 && currentItem < mFragments.length) {
            Fragment fragment = mFragments[currentItem];
            // Fragments that implement OnCustomRefreshListener receive this activity and are
            // expected to call onRefreshComplete; any other case just closes the spinner after
            // 1000 ms.
            if (fragment instanceof OnCustomRefreshListener) {
                ((OnCustomRefreshListener) fragment).startRefresh(TopicPostActivity.this);
            } else {
                refreshlayout.finishRefresh(1000);
            }
        } else {
            refreshlayout.finishRefresh(1000);
        }
    }

    @Override
    public void onRefreshComplete() {//fragment刷新完成的回调
        // Guards against a callback arriving before initUI has set the field.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_square:
                ARouter.getInstance().build("/topic/square").navigation();
                BaiDuStatHelper.reportClickTopicSquareEvent(mActivity, "topic_page");
                break;
            case R.id.iv_catch:
                //登陆状态
                if (!LoginHelper.getInstance().isLogin()) {
                    // Logged-out users are sent to the login route and no catch request is made.
                    ARouter.getInstance().build("/main/login").navigation();
                    return;
                }
                // The outcome is handled by the collect observer in initListener.
                collectTopic();
                break;
            case R.id.btn_publish_post:
                PostHelper.publishPost(mActivity);
                break;
            case R.id.layout_intro:
                // Same condition that makes ivIntroMore visible; without an encyclopedia URL the
                // click does nothing.
                if (mTopicBeanData != null && mTopicBeanData.ency != null && !StringUtil.isEmpty(mTopicBeanData.ency.url)) {
                    // Passes the topic name as page title, the URL and the encyclopedia object
                    // itself as "data".
                    ARouter.getInstance().build("/h5/web")
                            .withString("title", mTopicBeanData.name)
                            .withString("url", mTopicBeanData.ency.url)
                            .withSerializable("data", mTopicBeanData.ency)
                            .navigation();
                    BaiDuStatHelper.reportClickEncyEvent(mActivity, mTopicBeanData.ency.typeId, mTopicBeanData.ency.dataId);
                }
                break;
            default:
                break;
        }
    }


    //频段详情
    private void loadTopicDetailData() {
        // Uses the id of the latest bean, which updateTopicInfo may have replaced since initData.
        topicViewModel.loadTopicDetailData(mTopicBeanData.id);
    }

    //捕捉or取消捕捉
    private void collectTopic() {
        topicViewModel.collectTopic(mTopicBeanData.id);
    }

    //刷新topic
    private void updateTopicInfo(TopicBean data) {
        // Null data is ignored, leaving the previous topic and header in place.
        if (data == null) {
            return;
        }
        // Replacing the field means later clicks, refreshes and catch toggles all use the newly
        // loaded topic.
        mTopicBeanData = data;
        tvNameTitle.setText(mTopicBeanData.name);
        tvName.setText(mTopicBeanData.name);
        // Joins the formatted catch count and post count into one line of header text.
        tvNum.setText(StringUtil.formatNum(mTopicBeanData.attentionNum) + "人已捕捉 · " + StringUtil.formatNum(mTopicBeanData.articleNum) + "条信号");
        tvIntro.setText(mTopicBeanData.description);
        // Crops the logo into a circle before Glide puts it in ivLogo.
        MultiTransformation<Bitmap> transform = new MultiTransformation<>(new CircleCrop());
        Glide.with(mActivity).load(mTopicBeanData.logo).apply(RequestOptions.bitmapTransform(transform)).into(ivLogo);
        // Kept in sync with isAttention on every update, so a detail load overrides any earlier
        // local toggle.
        ivCatch.setImageResource(mTopicBeanData.isAttention ? R.mipmap.ic_catched : R.mipmap.ic_catch_default);
        //百科
        ivIntroMore.setVisibility(mTopicBeanData.ency == null || StringUtil.isEmpty(mTopicBeanData.ency.url) ? View.GONE : View.VISIBLE);
    }

    //tab
    private void initTabViews(TabLayout tabLayout, int count, int selectedIndex) {
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The tag stores the tab index so changeTabStyle can look up its label in
                // mTabNames.
                tab.setTag(i);
                // Replaces the default tab view; until this runs changeTabStyle finds no custom
                // view and returns without styling.
                tab.setCustomView(R.layout.item_tab);
                changeTabStyle(tab, i == selectedIndex);
            }
        }
    }

    /**
     * Selected tabs get 18 sp bold text, the others 14 sp normal, with the label reset from
     * mTabNames each time.
     */
    private void changeTabStyle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        // Tabs without an Integer tag have not been set up by initTabViews and are left unstyled.
        if (tab.getTag() instanceof Integer) {
            TextView tvTab = (TextView) customView.findViewById(R.id.tv_tab);
            int position = (int) tab.getTag();
            tvTab.setText(mTabNames[position]);
            tvTab.setTextSize(selected ? 18 : 14);
            tvTab.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        }
    }
}
