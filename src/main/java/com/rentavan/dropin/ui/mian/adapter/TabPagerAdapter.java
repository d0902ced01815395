package com.rentavan.dropin.ui.mian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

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

    /**
     * After recreation the fragment manager hands back the restored page, not the list's new
     * one. It is put in the list, so callers that reach pages through their array or list reach
     * the one shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        listFragments.set(position, fragment);
        return fragment;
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
