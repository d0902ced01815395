/*
 * Static helpers that show toasts and route through ARouter, choosing the target from login state.
 */
package com.rentavan.dropin.util;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.common.helper.LoginHelper;

/**
 * 跳转的工具类
 */

public class ActivityUtil {


    /**
     * 显示
     *
     * @param activity 当前页面
     */
    public static void showTip(Context activity, String msg) {
        ToastUtil.showToast(activity, msg);
    }

    /**
     * 跳转用户中心
     */
    public static void jumpToUserCenter(int uid) {
        // A user who is not logged in goes to the login screen, and the requested profile is not
        // opened afterwards.
        if (!LoginHelper.getInstance().isLogin()) {
            ARouter.getInstance()
                    .build("/main/login")
                    .navigation();
            return;
        }
        // The user's own uid opens their own center, which needs no id extra.
        if (LoginHelper.getInstance().isSelf(uid)) {


            ARouter.getInstance().build("/user/center")
                    .navigation();
            return;
        }


        // Any other uid opens the other-user center, with the uid passed as the "id" extra.
        ARouter.getInstance().build("/user/centerOther")
                .withInt("id", uid)
                .navigation();


    }

    /**
     * 跳转安全界面
     */
    public static void jumpToSecurityCenter(String url) {
        // The target URL is encoded so it travels as a single query value inside the security page
        // link, which then opens in the in-app web route.
        String mUrl = "http://web-safe.example/#/security?url=" + UrlUtil.encodeUrl(url);
        ARouter.getInstance()
                .build("/h5/web")
                .withString("url", mUrl)
                .navigation();
    }


}
