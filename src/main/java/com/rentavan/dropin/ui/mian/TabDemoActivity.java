/*
 * Shows two pages, both MineFragment instances, in a ViewPager linked to a TabLayout whose tabs
 * use a custom layout that enlarges and bolds the selected label. initData builds the adapter,
 * binds the tabs to the pager, then swaps in each tab's custom view and styles tab 0 as selected;
 * after that the selection listener restyles tabs as the user switches. Each tab's Integer tag is
 * its index into mTabNames, and changeTabStyle uses it to set the label text.
 */
package com.rentavan.dropin.ui.mian;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.main.home.fragment.MineFragment;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;

public class TabDemoActivity extends BaseActivity {

    private final Fragment[] mFragments = {new MineFragment(), new MineFragment()};
    private final String[] mTabNames = {"雷达", "最新"};
    private TabPagerAdapter mTabAdapter;
    ViewPager mViewpager;
    TabLayout mTabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_demo;
    }

    @Override
    protected void initUI() {
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        // A limit equal to the tab count (2 here) keeps every page alive off-screen instead of
        // destroying and recreating it.
        mViewpager.setOffscreenPageLimit(mTabNames.length);
        mTabAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, mTabNames);
        mViewpager.setAdapter(mTabAdapter);
        mViewpager.setCurrentItem(0);

        // setupWithViewPager creates the tabs from the adapter's page titles, so it must run
        // before initTabViews reads them with getTabAt.
        mTabLayout.setupWithViewPager(mViewpager);
        initTabViews(mTabLayout, mTabNames.length, 0);
        // The listener is added after the first styling, so tab 0's selected look comes from
        // initTabViews and not from a callback.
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
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTabViews(TabLayout tabLayout, int count, int currentTabIndex) {
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setTag(i);
                tab.setCustomView(R.layout.item_tab);
                changeTabStyle(tab, i == currentTabIndex);
            }
        }
    }

    private void changeTabStyle(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView == null) return;
        if (!(tab.getTag() instanceof Integer)) return;

        TextView tvTab = customView.findViewById(R.id.tv_tab);

        int tabIndex = (int) tab.getTag();
        tvTab.setText(mTabNames[tabIndex]);
        tvTab.setTextSize(isSelected ? 18 : 14);

        int fontStyle = isSelected ? Typeface.BOLD : Typeface.NORMAL;
        tvTab.setTypeface(Typeface.defaultFromStyle(fontStyle));
    }


}
