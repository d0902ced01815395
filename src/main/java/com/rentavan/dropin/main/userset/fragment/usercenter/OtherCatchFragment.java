/*
 * Hosts another user's three catch lists (topics, posts and encyclopedia entries) in a ViewPager
 * synced with a SegmentedControlView. It is created through the "/user/otherCatch" route with the
 * user id as its "id" argument. initData injects that id into userId and passes it to each child's
 * create method, so every list queries the same user. Tapping a segment switches the page, and a
 * page change selects the matching segment.
 */
package com.rentavan.dropin.main.userset.fragment.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.common.widget.segment.SegmentedControlItem;
import com.rentavan.dropin.common.widget.segment.SegmentedControlView;
import com.rentavan.dropin.ui.mian.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/user/otherCatch")
public class OtherCatchFragment extends BaseStateFragment {

    private SegmentedControlView segmentedControlView;
    private ViewPager viewPager;

    @Autowired(name = "id")
    protected int userId;

    /**
     * Returns the routed fragment cast to this class, with userId carried as the "id" argument.
     */
    public static OtherCatchFragment create(int userId) {
      return   (OtherCatchFragment) ARouter.getInstance()
                .build("/user/otherCatch")
                .withInt("id",userId).navigation();

    }

    @Override
    public void initUI(View rootView, @Nullable Bundle savedInstanceState) {
        segmentedControlView = rootView.findViewById(R.id.segment);

        viewPager = rootView.findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {

        // Must come before the child fragments are created, since each create call reads userId.
        ARouter.getInstance().inject(this);

        List<SegmentedControlItem> items = new ArrayList<>();
        items.add(new SegmentedControlItem("频段"));
        items.add(new SegmentedControlItem("信号"));
        items.add(new SegmentedControlItem("百科"));

        segmentedControlView.addItems(items);

        // Order must match the segments above: 频段 topics, 信号 posts, 百科 encyclopedia entries.
        Fragment[] fragments = new Fragment[3];
        fragments[0] = OtherCatchTopicListFragment.create(userId);
        fragments[1] = OtherCatchPostListFragment.create(userId);
        fragments[2] = OtherCatchEncyListFragment.create(userId);

        //补齐标签ID
        String[] titles = {"","",""};

        // With three pages, a limit of 3 keeps all child lists alive while switching.
        viewPager.setOffscreenPageLimit(3);

        // Nested fragments go through the child fragment manager; the titles stay blank because
        // the segments carry the labels.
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
     * Nothing to load here; the child lists request their own data.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_catch;

    }


}
