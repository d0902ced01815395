/*
 * startRefresh receives the completion listener through which the finished refresh is reported.
 */
package com.rentavan.dropin.listener;

/**
 * refreshLayout的自定义下拉刷新监听接口
 */
public interface OnCustomRefreshListener {

    void startRefresh(OnRefreshCompleteListener onRefreshCompleteListener);

}
