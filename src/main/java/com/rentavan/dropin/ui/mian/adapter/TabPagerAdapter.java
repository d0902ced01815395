package com.rentavan.dropin.ui.mian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * The page count comes from the titles, so the fragment list needs at least as many entries or
 * getItem throws.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> listFragments;
    private List<String> mTabs;

    public TabPagerAdapter(FragmentManager fragmentManager, Fragment[] fragments, String[] titles) {
        super(fragmentManager);
        // Arrays.asList gives a fixed-size view backed by the caller's array, not a copy.
        listFragments = Arrays.asList(fragments);
        mTabs = Arrays.asList(titles);
    }

    public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> listFragments, List<String> tabTitles) {
        super(fragmentManager);
        this.listFragments = listFragments;
        this.mTabs = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position);
    }
}
