/*
 * Pages through a fixed list of ready-made views. Each view is its own page key, so the pager
 * matches pages to views by identity.
 */
package com.rentavan.dropin.ui.mian.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View为页面的PagerAdapter
 */
public class NormalViewPagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public NormalViewPagerAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view that still has a parent is not added again, because adding a view that already
        // has a parent throws IllegalStateException.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is detached but stays in the list, so it can be attached again when its page
        // comes back.
        container.removeView((View) object);
    }
}
