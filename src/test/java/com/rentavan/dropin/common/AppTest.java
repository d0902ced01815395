/*
 * Checks under Robolectric that the test application is the app's App and that App.getInstance
 * returns it. It also checks that ARouter was initialised with its generated route tables.
 */
package com.rentavan.dropin.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsAndInitialisesARouter() {
        // The host (TestApp) runs the app's own App.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        // ARouter found its route tables: a route resolves to its destination.
        Postcard postcard = ARouter.getInstance().build("/arouter/service/interceptor");
        // completion fills the postcard from the route tables, so a null destination would mean
        // they were not loaded.
        LogisticsCenter.completion(postcard);
        assertNotNull(postcard.getDestination());
    }
}
