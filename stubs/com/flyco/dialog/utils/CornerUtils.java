package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Stand-in for FlycoDialog's CornerUtils: plain-colour backgrounds with rounded corners. */
public class CornerUtils {
    public static Drawable cornerDrawable(int bgColor, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
