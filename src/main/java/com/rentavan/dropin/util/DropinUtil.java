/*
 * Small helpers for home-screen UI: sending a tab double-tap to the matching fragment, adjusting
 * hzPercent values for display, choosing a VIP badge from a UserBean, and feeding a user's avatar,
 * color and percent into a ProgressCircleImageLayout. Each method returns quietly on null input
 * instead of throwing.
 */
package com.rentavan.dropin.util;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.rentavan.dropin.common.widget.ProgressCircleImageLayout;
import com.rentavan.dropin.listener.OnScrollToTopListener;
import com.rentavan.dropin.model.user.UserBean;

/**
 * DESC: 创意公园专用工具类
 */
public class DropinUtil {

    /**
     * DESC: 分发主页 Tab 的快速双击事件，让对应的碎片处理该事件
     *
     * @param fragments
     * @param index
     */
    public static void dispatchTabFastDoubleClickEvent(Fragment[] fragments, int index, boolean isOfficial) {
        // An out-of-range index, a null slot or a fragment that does not implement
        // OnScrollToTopListener is ignored; isOfficial is passed on unchanged.
        if (fragments != null && index >= 0 && index < fragments.length) {
            Fragment dispatchFragment = fragments[index];
            if (dispatchFragment != null && dispatchFragment instanceof OnScrollToTopListener) {
                ((OnScrollToTopListener) dispatchFragment).onScrollToTop(isOfficial);
            }
        }
    }

    /**
     * DESC: 大于 0 的 hzPercent 在展示时的最小值
     */
    private static final float HZ_PERCENT_MIN = 0.01001001f;

    /**
     * Any positive value is raised to at least HZ_PERCENT_MIN, and zero or negative values become
     * 0. So 0.5 stays 0.5, 0.001 becomes HZ_PERCENT_MIN and -0.2 becomes 0.
     */
    public static float correctHzPercentForShow(float hzPercent) {
        float fixHzPercent;
        if (hzPercent > 0) {
            fixHzPercent = Math.max(hzPercent, HZ_PERCENT_MIN);
        } else {
            fixHzPercent = 0;
        }
        return fixHzPercent;
    }

    public static void setVipIcon(ImageView ivVipFlag, UserBean userBean, int defaultVipFlagResId, int realVipFlagResId) {
        if (ivVipFlag == null) {
            return;
        }
        if (userBean == null) {
            ivVipFlag.setVisibility(View.GONE);
            return;
        }

        // isRealOfficial takes priority: a user with both flags set to 1 gets realVipFlagResId,
        // and a user with only isOfficial set to 1 gets defaultVipFlagResId.
        if (userBean.isRealOfficial == 1 || userBean.isOfficial == 1) {
            ivVipFlag.setVisibility(View.VISIBLE);
            ivVipFlag.setImageResource(
                    userBean.isRealOfficial == 1 ? realVipFlagResId : defaultVipFlagResId);
        } else {
            ivVipFlag.setVisibility(View.GONE);
        }
    }

    public static void setProgressCircleImage(ProgressCircleImageLayout layout, UserBean userBean) {
        if (layout == null || userBean == null) {
            return;
        }
        int tpColor = StringUtil.getTpColor(userBean.tpColor);
        float hzPercent = StringUtil.getHzPercent(userBean.tpHz);
        // The percent is scaled by 100 and truncated, so 0.456 becomes 45.
        layout.updateLayout(userBean.avatar, (int) (100 * hzPercent), tpColor);
    }



}
