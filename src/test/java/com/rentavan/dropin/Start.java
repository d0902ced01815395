package com.rentavan.dropin;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): under Robolectric, the app's host here, the backend stand-in
 * starts, the launcher activity opens and what the first screen shows is printed. It is left out
 * of the test run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = TestSupport.launch();
        TestSupport.settle(1500);
        System.out.println("Started " + activity.getClass().getName() + ", the first screen shows:");
        for (String text : TestSupport.shownTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
