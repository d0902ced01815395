/*
 * Loads the subject classifications through SubjectViewModel and shows one SubjectListFragment
 * page per classification in a ViewPager linked to a TabLayout. The state view shows loading when
 * a request starts, content on status 0, empty on status 3 and retry on any other status; retry
 * loads again. Each tab gets an item_tab custom view whose text is bold at 18 when selected and
 * normal at 14 otherwise. changeTabStyle reads titleList through each tab's Integer tag, so
 * titleList must match the tabs that handleClassifyData built.
 */
package com.rentavan.dropin.ui.subject;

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
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.subject.SubjectClassifyBean;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;
import com.rentavan.dropin.viewmodel.SubjectViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部专题分类
 */

@Route(path = "/subject/classifyGroup")
public class SubjectClassifyGroupActivity extends BaseTitleActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Parallel to fragmentList: index i holds the title of fragment i. Both lists are rebuilt on
     * each successful load.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabPagerAdapter tabAdapter;
    private SubjectViewModel subjectViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_classify_group;
    }

    @Override
    protected void initUI() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        setHeaderTitle("多频专题");
        // 隐藏分隔线
        showDivider(false);
        subjectViewModel = ViewModelProviders.of(this).get(SubjectViewModel.class);
        loadClassifyData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadClassifyData();
            }
        });

        // Needs subjectViewModel, which is created in initData, so initData has to run first.
        subjectViewModel.getSubjectClassifyLiveData().observe(this, new Observer<Status<List<SubjectClassifyBean>>>() {
            @Override
            public void onChanged(@Nullable Status<List<SubjectClassifyBean>> dataStatus) {
                switch (dataStatus.status) {
                    case 0:
                        showContentView();
                        handleClassifyData(dataStatus.data);
                        break;
                    case 3:
                        showEmptyView();
                        break;
                    default:
                        showRetryView();
                        break;
                }
            }
        });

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
    }

    private void loadClassifyData() {
        showLoadingView();
        subjectViewModel.getClassifyData();
    }

    private void handleClassifyData(List<SubjectClassifyBean> classifyList) {
        // Both lists are cleared first, so a reload does not append duplicate pages to the old
        // ones.
        titleList.clear();
        fragmentList.clear();

        for (SubjectClassifyBean subjectClassifyBean : classifyList) {
            titleList.add(subjectClassifyBean.name);
            fragmentList.add(SubjectListFragment.create(subjectClassifyBean.value));
        }
        // The offscreen limit equals the page count, so every page is kept alive. For example, 5
        // classifications give a limit of 5.
        viewPager.setOffscreenPageLimit(titleList.size());
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be
        // applied afterwards; initTabViews does this.
        tabLayout.setupWithViewPager(viewPager);

        initTabViews(tabLayout, titleList.size(), 0);
    }

    /**
     * Tags each tab with its position so that changeTabStyle can look up its title. checkedPos 0
     * matches the setCurrentItem(0) call in handleClassifyData.
     */
    private void initTabViews(TabLayout tabLayout, int count, int checkedPos) {
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setTag(i);
                tab.setCustomView(R.layout.item_tab);
                changeTabStyle(tab, i == checkedPos);
            }
        }
    }

    private void changeTabStyle(TabLayout.Tab tab, boolean isChecked) {
        View customView = tab.getCustomView();
        // Selection callbacks that fire before initTabViews find no custom view and do nothing;
        // initTabViews then applies the first styling itself.
        if (customView != null && tab.getTag() instanceof Integer) {
            TextView tabName = customView.findViewById(R.id.tv_tab);
            int tag = (int) tab.getTag();
            // The title is set again on every style change, taken from titleList through the tab's
            // position tag.
            tabName.setText(titleList.get(tag));
            tabName.setTextSize(isChecked ? 18f : 14f);
            tabName.setTypeface(Typeface.defaultFromStyle(isChecked ? Typeface.BOLD : Typeface.NORMAL));
        }
    }
}
