/*
 * Receives the bottom tab's item index as its only argument.
 */
package com.rentavan.dropin.listener;

/**
 * 底部tab点击展示的子界面的回调监听
 */
public interface OnTabNavListener {

    void onTabNav(int itemIndex);

}
