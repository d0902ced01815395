/*
 * Loads the top-level encyclopedia categories through EncyViewModel and shows one
 * EncyClassifyListFragment per category in a ViewPager bound to a TabLayout. initData creates the
 * view model and fires the first request, and the observer registered in initListener either shows
 * the retry view or rebuilds every tab from the returned list. Tab titles live in titleList, which
 * changeTabStyle reads through the Integer tag set in initTabViews, so tags and list indexes must
 * stay aligned. The selected tab is drawn bold at size 18 and the others normal at 14.
 */
package com.rentavan.dropin.ui.ency;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.ency.EncyClassifyOptionBean;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;
import com.rentavan.dropin.viewmodel.EncyViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 百科分类首页Activity (Tab页管理)
 */
@Route(path = "/ency/classifyGroup")
public class EncyClassifyGroupActivity extends BaseTitleActivity {

    private View layoutSearch;
    private View layoutContent;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter tabAdapter;
    /**
     * Index-aligned with fragmentList and with the tab tags: entry i is the title of page i.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private EncyViewModel encyViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ency_classify_group;
    }

    @Override
    protected View injectTarget() {
        // layoutContent is assigned only in initUI, so this is null if asked for earlier.
        return layoutContent;
    }

    @Override
    public void onRightLayoutClick() {
        ARouter.getInstance()
                .build("/h5/web")
                .withString("title","百科总发电榜")
                .withString("url","https://app.example/#/powerTotal")
                .navigation();
    }

    @Override
    protected void initUI() {
        layoutSearch = findViewById(R.id.layout_search);
        layoutContent = findViewById(R.id.layout_content);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        setHeaderTitle("多频百科");
        showDivider(false); //隐藏底部分隔线
        showRightImageView(true);
        setRightImage(R.mipmap.ic_ency_power_total);

        // Scoped to this activity, so the same instance and its LiveData survive configuration
        // changes.
        encyViewModel = ViewModelProviders.of(this).get(EncyViewModel.class);
        //获取分类列表
        loadEncyClassifyData();

        //百度统计
        BaiDuStatHelper.reportShowEncyListPageEvent(mActivity);
    }

    @Override
    protected void initListener() {
        super.initListener();

        //搜索
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                    .build("/search/ency")
                    .withString("data","")
                    .navigation();
            }
        });

        //点击重试
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadEncyClassifyData();
            }
        });

        //获取分类数据
        encyViewModel.getEncyClassifyLiveData().observe(this, new Observer<Status<List<EncyClassifyOptionBean>>>() {
            @Override
            public void onChanged(@Nullable Status<List<EncyClassifyOptionBean>> listStatus) {
                // Requires a non-null Status; every non-zero status, not only network errors, ends
                // in the retry view.
                if(listStatus.status != 0){
                    showRetryView();
                }else{
                    //显示内容
                    showContentView();
                    //分类数据处理
                    handleEncyClassifyData(listStatus.data);
                }
            }
        });

        //处理Tab页选中样式
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles both the newly selected and the previously selected tab, keeping
                // exactly one bold.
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

    }

    /**
     * 获取分类
     */
    private void loadEncyClassifyData(){
        // Shows the loading state first; the result arrives later through the LiveData observer
        // registered in initListener.
        showLoadingView();
        encyViewModel.queryEncyClassifyData();
    }

    /**
     * 分类数据处理
     * @param classifyList
     */
    private void handleEncyClassifyData(List<EncyClassifyOptionBean> classifyList) {
        // Cleared before refilling so a retry or redelivered result does not duplicate tabs.
        titleList.clear();
        fragmentList.clear();

        //Tab标签文本和对应的Fragment页
        for(EncyClassifyOptionBean item : classifyList){
            titleList.add(item.keyword);
            fragmentList.add(EncyClassifyListFragment.create(item));
        }
        // Keeps every page alive so each category list is fetched once; with zero categories the
        // value is 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(titleList.size()); //把所有tab页都缓存起来
        // 创建pagerAdapter
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragmentList,titleList);
        viewPager.setAdapter(tabAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter titles, so initTabViews must run
        // after it to attach the custom views and tags.
        viewPager.setCurrentItem(0);
        // 绑定PagerAdapter至TabLayout
        tabLayout.setupWithViewPager(viewPager);
        //初始化tab页导航视图
        initTabViews(tabLayout, titleList.size(), 0);

    }

    /**
     * 初始化tab页导航设置，用item_tab布局补充，方便选项不同状态的样式区分
     * @param tabLayout
     * @param titles
     * @param selected
     */
    private void initTabViews(TabLayout tabLayout, int titles, int selected) {//设置首页tablayout
        // Example: 3 titles with selected 0 makes tab 0 bold at 18 and tabs 1 and 2 normal at 14.
        for (int i = 0; i < titles; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The tag is the index changeTabStyle uses to look up the title in titleList.
                tab.setTag(i);
                tab.setCustomView(R.layout.item_tab);
                changeTabStyle(tab, i == selected);
            }
        }
    }

    /**
     * 切换Tab页面选中状态样式
     * @param tab
     * @param bSelect true-选中，false-未选中
     */
    private void changeTabStyle(TabLayout.Tab tab, boolean bSelect) {
        View view = tab.getCustomView();
        // Before initTabViews runs, a tab has neither custom view nor tag, so selection callbacks
        // fired during setupWithViewPager do nothing.
        if (view != null && tab.getTag() instanceof Integer) {
            TextView textView = view.findViewById(R.id.tv_tab);
            int position = ((int) tab.getTag());
            String title = titleList.get(position);
            textView.setText(title);
            textView.setTextSize(bSelect ? 18 :14);
            textView.setTypeface(Typeface.defaultFromStyle(bSelect?Typeface.BOLD:Typeface.NORMAL));
        }
    }


}
