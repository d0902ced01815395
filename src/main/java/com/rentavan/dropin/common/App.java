package com.rentavan.dropin.common;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.common.floatwindow.FloatLifecycleHelper;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.util.LogUtil;

/**
 * The application. Its instance is set first, before anything reads getInstance().
 */
public class App extends Application {

    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
        ARouter.init(this);
        LogUtil.init(this, true, false, null, null, null);
        BaiDuStatHelper.init();
        // No class list: the floating music window may show over every screen.
        FloatLifecycleHelper.getInstance().init(this, true, null);
    }
}
