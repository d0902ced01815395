/*
 * Hosts the current user's three catch lists in a ViewPager and keeps a SegmentedControlView in
 * step with it. initUI finds both views, and initData adds three segments and three list fragments
 * in the same order. initListener links them both ways: tapping a segment switches the page, and a
 * page change selects the matching segment.
 */
package com.rentavan.dropin.main.userset.fragment.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.common.widget.segment.SegmentedControlItem;
import com.rentavan.dropin.common.widget.segment.SegmentedControlView;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的捕捉界面
 */
public class MyCatchFragment extends BaseStateFragment {

    private SegmentedControlView segmentedControlView;
    private ViewPager viewPager;


    @Override
    public void initUI(View rootView, @Nullable Bundle savedInstanceState) {
        // initData and initListener both use these two views, so this has to run before them.
        segmentedControlView = rootView.findViewById(R.id.segment);
        viewPager = rootView.findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {

        List<SegmentedControlItem> items = new ArrayList<>();
        items.add(new SegmentedControlItem("频段"));
        items.add(new SegmentedControlItem("信号"));
        items.add(new SegmentedControlItem("百科"));

        segmentedControlView.addItems(items);

        // Index order must match the segments: 频段 to topics, 信号 to posts, 百科 to encyclopedia
        // entries.
        Fragment[] fragments = new Fragment[3];
        fragments[0] = new CatchTopicListFragment();
        fragments[1] = new CatchPostListFragment();
        fragments[2] = new CatchEncyListFragment();

        //补齐标签ID
        String[] titles = {"","",""};

        // With three pages, a limit of 3 keeps every list fragment alive, so switching segments
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(3);

        // Uses the child fragment manager because the lists are nested inside this fragment; the
        // titles stay blank since the segment control carries the labels.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setCurrentItem(0);


    }


    @Override
    public void initListener() {
        segmentedControlView.setOnSegItemClickListener(new SegmentedControlView.OnSegItemClickListener() {
            @Override
            public void onItemClick(SegmentedControlItem segItem, int index) {
                viewPager.setCurrentItem(index);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                segmentedControlView.setSelectedItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Nothing to load here; the data comes from the child list fragments.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_catch;
    }
}
