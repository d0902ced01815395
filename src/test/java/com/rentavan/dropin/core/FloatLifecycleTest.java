package com.rentavan.dropin.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.floatwindow.FloatLifecycleHelper;
import com.rentavan.dropin.common.floatwindow.FloatLifecycleListener;
import com.rentavan.dropin.main.userset.ctrl.AboutActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The music float window's cues (FloatLifecycleHelper, set up by App): shown when a screen
 * resumes, told when the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatLifecycleTest {
    private final int[] shown = new int[1];
    private final int[] desktop = new int[1];
    private final FloatLifecycleListener listener = new FloatLifecycleListener() {
        @Override
        public void onShow() {
            shown[0]++;
        }

        @Override
        public void onHide() {
        }

        @Override
        public void onBackToDesktop() {
            desktop[0]++;
        }
    };

    @After
    public void tearDown() {
        FloatLifecycleHelper.getInstance().unregisterFloatLifecycleListener(listener);
    }

    @Test
    public void aResumedScreenShowsTheWindowAndLeavingTheAppIsTold() throws Exception {
        TestSupport.server();
        FloatLifecycleHelper helper = FloatLifecycleHelper.getInstance();
        // The helper is one per JVM: screens of earlier tests were never stopped.
        ReflectionHelpers.setField(helper, "resumeCount", 0);
        ReflectionHelpers.setField(helper, "startCount", 0);
        helper.registerFloatLifecycleListener(listener);

        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals(1, shown[0]);
        assertEquals(0, desktop[0]);

        // No screen resumed within 300 ms of the pause: the app went to the background.
        about.pause();
        assertEquals(0, desktop[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, desktop[0]);
    }
}
