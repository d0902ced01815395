/*
 * Shows a short toast through the application context, and does nothing for a null context or
 * empty text.
 */
package com.rentavan.dropin.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        if (context == null || StringUtil.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
