package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/**
 * Stand-in for rollviewpager's LoopPagerAdapter: a PagerAdapter whose pages go round without end.
 * Subclasses give the real page count and build the view for a real position; with more than one
 * page the pager holds 1000 rounds, starts in the middle and page n shows real page
 * n % getRealCount(). RollPagerView goes back to the middle when playing reaches the end.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    /** The pager is the one this adapter will be set on; RollPagerView.setAdapter does the wiring. */
    public LoopPagerAdapter(RollPagerView viewPager) {
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() <= 1 ? getRealCount() : getRealCount() * 1000;
    }

    /** The page to start on, in the middle, so the pages go round a long way in both directions. */
    public int getStartPosition() {
        return getRealCount() <= 1 ? 0 : getRealCount() * 500;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
