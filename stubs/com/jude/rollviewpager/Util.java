package com.jude.rollviewpager;

import android.content.Context;

/** Stand-in for rollviewpager's Util: dp to pixel conversion. */
public class Util {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
