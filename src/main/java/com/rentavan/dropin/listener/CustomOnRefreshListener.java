/*
 * Pull-to-refresh callback; the implementer signals completion through the passed listener.
 */
package com.rentavan.dropin.listener;

public interface CustomOnRefreshListener {
//  下拉刷新接口
//  内部只有一个startRefresh(),使用的时候回传OnRefreshCompleteListener
    void startRefresh(OnRefreshCompleteListener onRefreshCompleteListener);
}
