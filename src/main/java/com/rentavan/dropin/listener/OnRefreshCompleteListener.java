/*
 * Passed into startRefresh so the refresh layout learns of completion.
 */
package com.rentavan.dropin.listener;

/**
 * refreshLayout的刷新完成回调
 */
public interface OnRefreshCompleteListener {

    void onRefreshComplete();

}
