/*
 * Lays out a ProgressBar and a TextView side by side in code, with sizes scaled by screen density,
 * so no layout file is needed. The refresh layout drives the header through onStartAnimator, which
 * swaps the text, and onFinish, whose return value keeps the finished header visible for a moment.
 * The sayings are read from preferences on every refresh, so nothing is cached between pulls.
 */
package com.rentavan.dropin.main.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentavan.dropin.util.SharedPreferenceUtil;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Random;

/**
 * 下拉刷新头：转圈加一句刷新语。刷新语取自MainActivity保存的"loadStr"（以"&&"分隔），每次刷新随机一句
 */
public class MRefreshHeader extends LinearLayout implements RefreshHeader {
    /**
     * Shown before the first refresh and whenever no sayings are stored.
     */
    private static final String DEFAULT_SAYING = "正在刷新…";
    /**
     * Returned from onFinish as the delay in milliseconds before the header goes away.
     */
    private static final int FINISH_STAY_MILLIS = 300;
    private final TextView tvSaying;
    private final Random random = new Random();

    public MRefreshHeader(Context context) {
        // The default text color is an opaque gray.
        this(context, Color.parseColor("#FF999999"));
    }

    /**
     * @param textColor 刷新语的颜色
     */
    public MRefreshHeader(Context context, int textColor) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, for example 36 px at density 3. It is used for the vertical padding
        // and, halved, for the gap between spinner and text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        // The spinner is a 20 dp square.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        tvSaying = new TextView(context);
        tvSaying.setTextColor(textColor);
        tvSaying.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvSaying.setText(DEFAULT_SAYING);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding / 2;
        addView(tvSaying, lp);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // A saying is picked again at each refresh start, so a changed preference shows on the
        // next pull without rebuilding the header.
        tvSaying.setText(pickSaying());
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return FINISH_STAY_MILLIS;
    }

    private String pickSaying() {
        String loadStr = SharedPreferenceUtil.getString(getContext(), "loadStr", "");
        if (TextUtils.isEmpty(loadStr)) {
            return DEFAULT_SAYING;
        }
        // "A&&B&&C" gives three sayings, each equally likely to be picked. String.split drops
        // trailing empty pieces, so "A&&B&&" still gives two.
        String[] sayings = loadStr.split("&&");
        return sayings[random.nextInt(sayings.length)];
    }
}
