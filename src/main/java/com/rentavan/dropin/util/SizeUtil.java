/*
 * Converts dp and sp to pixels with the context's density, rounding to nearest by adding 0.5
 * before truncating: 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
 */
package com.rentavan.dropin.util;

import android.content.Context;
import android.content.res.Resources;

public class SizeUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
