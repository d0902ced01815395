package com.rentavan.dropin;

import com.rentavan.dropin.common.App;
import com.rentavan.dropin.common.helper.LoginHelper;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The host's part for every test (robolectric.properties): the app's own App, with the backend
 * stand-in started before anything can load RxService, whose base URL is read once. ARouter is
 * initialised once per class loader while Robolectric makes a new Application for each test, so
 * ARouter's context is pointed at this test's one. Screens of earlier tests are never destroyed:
 * each test gets a fresh default EventBus, so they hear none of its events, and a signed-out
 * LoginHelper.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // As on a device, Retrofit hands Call callbacks to the main thread (it tells Android by
        // the VM's name).
        System.setProperty("java.vm.name", "Dalvik");
        StubServer.start();
        super.onCreate();
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", this);
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            ReflectionHelpers.setStaticField(LoginHelper.class, "sInstance", null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
