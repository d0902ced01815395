/*
 * Converts between color strings and packed ARGB ints, falling back to transparent when parsing
 * fails.
 */
package com.rentavan.dropin.util;

import android.graphics.Color;

public class ColorUtil {

    /**
     * A missing "#" is prepended, so "FF0000" parses as "#FF0000"; null, empty or unparsable text
     * such as "zz" is caught and yields transparent 0.
     */
    public static int parseColor(String hexColorString) {
        try {
            if (!StringUtil.isEmpty(hexColorString)) {
                String fixHexColorString = hexColorString;
                if (fixHexColorString.indexOf("#") < 0) {
                    fixHexColorString = "#" + fixHexColorString;
                }
                return Color.parseColor(fixHexColorString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.parseColor("#00000000");
    }

    /**
     * DESC: 将颜色值转换为 #RRGGBB 格式的字符串（忽略透明度）
     *
     * @param color
     * @return
     */
    public static String colorToHexString(int color) {
        // The mask drops the alpha byte, so 0x80FF8800 becomes "#FF8800".
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
