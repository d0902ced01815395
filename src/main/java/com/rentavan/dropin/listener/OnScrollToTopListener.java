/*
 * The single flag tells whether the view has reached the top.
 */
package com.rentavan.dropin.listener;

/**
 * 滑动到顶部监听
 */
public interface OnScrollToTopListener {

    void onScrollToTop(boolean isArrivedTop);

}
