/*
 * Handles the publish-post button: it records the click in analytics and asks UserHelper to run
 * permission check 1. Only when that check passes does it open the publishing web page, with its
 * title hidden and back navigation blocked.
 */
package com.rentavan.dropin.common.helper;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class PostHelper {

    public static void publishPost(final Context context) {
        BaiDuStatHelper.reportClickPublishSignalEvent(context);
        UserHelper.checkUserPermission(context, 1, new UserHelper.OnPermissionResultListener() {
            @Override
            public void onPermissionPass() {
                ARouter.getInstance()
                        .build("/h5/web")
                        .withString("url", "https://web.app.example/#/signal")
                        .withBoolean("showTitle", false)
                        .withBoolean("prohibitBack", true)
                        .withBoolean("publishPost", true)
                        .navigation();
            }
        });
    }
}
