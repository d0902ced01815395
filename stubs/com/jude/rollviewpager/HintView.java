package com.jude.rollviewpager;

/**
 * Stand-in for rollviewpager's HintView: the page indicator of a RollPagerView. The implementing
 * class must be a View; the pager calls initView with the page count and gravity (0 left,
 * 1 centre, 2 right) when it gets an adapter, and setCurrent whenever another page shows.
 */
public interface HintView {
    void initView(int length, int gravity);

    void setCurrent(int current);
}
