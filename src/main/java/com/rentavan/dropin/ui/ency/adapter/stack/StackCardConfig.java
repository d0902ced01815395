/*
 * Shared stack constants: at most three cards laid out. Each lower level shrinks by 5% and shifts
 * up 10dp.
 */
package com.rentavan.dropin.ui.ency.adapter.stack;

import com.rentavan.dropin.common.App;
import com.rentavan.dropin.util.SizeUtil;

/**
 * RecyclerView卡片式布局通用配置类
 */

public class StackCardConfig {
    public static final int SHOW_MAX_COUNT = 3;
    public static final float SCALE = 0.05f;
    public static final float TRANSLATION_Y = -SizeUtil.dip2px(App.getInstance(),10);
}
