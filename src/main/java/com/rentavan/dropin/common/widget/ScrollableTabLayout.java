/*
 * Extends the support TabLayout so that the minimum width of scrollable tabs comes from a layout
 * attribute. When attrs are given, each constructor first reads the attribute into tabGap. It then
 * writes tabGap into TabLayout's private field by reflection.
 */
package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.rentavan.dropin.R;
import com.rentavan.dropin.util.SizeUtil;

import java.lang.reflect.Field;

public class ScrollableTabLayout extends TabLayout {

    /**
     * Must match the private field name in TabLayout; if it is absent, the lookup throws
     * NoSuchFieldException and TabLayout keeps its default.
     */
    private static final String SCROLLABLE_TAB_MIN_WIDTH = "scrollableTabMinWidth";

    /**
     * Stays 0 with the one-argument constructor, which skips init, so the minimum width is then
     * set to 0.
     */
    private int tabGap = 0;

    public ScrollableTabLayout(Context context) {
        super(context);
        initTabMinWidth();
    }

    public ScrollableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initTabMinWidth();
    }

    public ScrollableTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        initTabMinWidth();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollableTabLayout);
        // Reads index 0 of the styleable as a pixel dimension truncated to int; when it is unset,
        // the fallback is 60dp converted to pixels by SizeUtil.
        tabGap = (int) typedArray.getDimension(0, SizeUtil.dip2px(context, 60.0F));
        typedArray.recycle();
    }

    // Overrides TabLayout's private minimum tab width in scrollable mode via reflection.
    private void initTabMinWidth() {
        try {
            Field field = TabLayout.class.getDeclaredField(SCROLLABLE_TAB_MIN_WIDTH);
            field.setAccessible(true);
            // Runs after super(), so it replaces whatever value TabLayout's own constructor
            // assigned.
            field.set(this, tabGap);
        } catch (NoSuchFieldException e) {
            // Failures are only logged, leaving the field unchanged.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
