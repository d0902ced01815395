package com.rentavan.dropin.ui.mian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以Fragment为页面、没有标题的FragmentPagerAdapter
 */
public class NormalFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public NormalFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * FragmentPagerAdapter tags pages by this id and reuses a page already under that tag, so a
     * rebuilt list (ExamActivity reloading its paper) needs ids of its own fragments.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
