/*
 * Wraps TabLayout selection callbacks and splits a reselect into a single or a fast double tap: a
 * reselect is delayed 250 ms on a main-looper handler and dropped if another reselect, select or
 * unselect arrives first.
 */
package com.rentavan.dropin.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;

/**
 * Tab选中监听
 */
public abstract class OnTabSelectedWrapListener implements TabLayout.OnTabSelectedListener{

    private static final int TAB_FAST_CLICK_MIN_INTERVAL_TIME = 250;
    /**
     * Time of the last reselect only; since it starts at 0, the first reselect is never treated as
     * fast.
     */
    private long lastTabSelectedTime = 0;
    private static final int WHAT_TAB_RESELECTED = 0x134;

    private Handler mHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == WHAT_TAB_RESELECTED){
                onReselected(msg.arg1);
            }
        }
    };


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mHandler.removeMessages(WHAT_TAB_RESELECTED);
        onSelected(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        mHandler.removeMessages(WHAT_TAB_RESELECTED);
        onUnselected(tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

        // Cancelling first means a quick second tap replaces the pending single-reselect message
        // instead of firing both.
        mHandler.removeMessages(WHAT_TAB_RESELECTED);

        long currentTimeStamp = System.currentTimeMillis();
        // Example: taps at 1000 and 1100 ms: the first queues onReselected for 1250, the second
        // (100 < 250) cancels it and calls onFastDoubleReselected at once.
        if((currentTimeStamp - lastTabSelectedTime) < TAB_FAST_CLICK_MIN_INTERVAL_TIME){
            onFastDoubleReselected(tab.getPosition());
        }else{
            Message msg = Message.obtain();
            msg.what = WHAT_TAB_RESELECTED;
            msg.arg1 = tab.getPosition();
            mHandler.sendMessageDelayed(msg,TAB_FAST_CLICK_MIN_INTERVAL_TIME);
        }
        lastTabSelectedTime = currentTimeStamp;
    }

    /**
     * tab被选中
     * @param tab
     */
    protected abstract void onSelected(TabLayout.Tab tab);


    /**
     * tab被取消选中
     * @param tab
     */
    protected abstract void onUnselected(TabLayout.Tab tab);


    /**
     * tab被重新选中
     * @param position
     */
    protected abstract void onReselected(int position);


    /**
     * tab被快速的二次点击
     * @param position
     */
    protected abstract void onFastDoubleReselected(int position);


}
