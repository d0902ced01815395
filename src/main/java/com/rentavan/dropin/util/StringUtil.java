package com.rentavan.dropin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Patterns;
import android.view.View;

import com.rentavan.dropin.common.widget.span.SpannableStringBuilderForAllvers;
import com.rentavan.dropin.common.widget.span.UrlSpanClickListener;

import java.util.regex.Matcher;

/**
 * Text helpers. tpColor is "#RRGGBB-percent-1" and tpHz is "hz-percent", percent from 0 to 1.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Counts shown to the user: up to 9999 as they are, then in units of 10 000 ("1.2w").
     */
    public static String formatNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return String.format(java.util.Locale.US, "%.1fw", num / 10000f).replace(".0w", "w");
    }

    /**
     * The message badge: more than 99 shows "99+".
     */
    public static String formatMsgCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    private static String field(String text, int index) {
        if (isEmpty(text)) {
            return null;
        }
        String[] parts = text.split("-");
        return index < parts.length ? parts[index] : null;
    }

    public static int getTpColor(String tpColor) {
        return ColorUtil.parseColor(field(tpColor, 0));
    }

    public static float getTpColorPercent(String tpColor) {
        return parseFloat(field(tpColor, 1));
    }

    public static int getHzValue(String tpHz) {
        return convertToInt(field(tpHz, 0));
    }

    public static float getHzPercent(String tpHz) {
        return parseFloat(field(tpHz, 1));
    }

    private static float parseFloat(String text) {
        try {
            return isEmpty(text) ? 0 : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 0 for text that is no whole number.
     */
    public static int convertToInt(String text) {
        try {
            return isEmpty(text) ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Weighted length as in MaxCharLengthInputFilter (chars below 0x0080 count 1, others 2).
     * Returns -1 when the text is within max, else the index from which it must be cut.
     */
    public static int checkMaxLengthText(String text, int max) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            count += text.charAt(i) < 0x0080 ? 1 : 2;
            if (count > max) {
                return i;
            }
        }
        return -1;
    }

    public static CharSequence getTextFromHtml(String html) {
        if (isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html);
    }

    /**
     * The text with the given icons in front of it, each followed by a space.
     */
    public static CharSequence setLeftImage(Context context, String text, int... mipmapRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int res : mipmapRes) {
            Drawable drawable = ContextCompat.getDrawable(context, res);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int start = builder.length();
            builder.append("i ");
            builder.setSpan(new ImageSpan(drawable), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(text == null ? "" : text);
        return builder;
    }

    /**
     * Web addresses in the text become clickable; a click gives the listener the address and the
     * whole text.
     */
    public static SpannableStringBuilderForAllvers identifyUrl(final String text, final UrlSpanClickListener listener) {
        SpannableStringBuilderForAllvers builder = new SpannableStringBuilderForAllvers(text == null ? "" : text);
        if (isEmpty(text)) {
            return builder;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            final String url = matcher.group();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClick(widget, url, text);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
