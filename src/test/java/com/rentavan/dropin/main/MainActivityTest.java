/*
 * Robolectric tests that the launcher opens the main screen with its three named tabs, and that an
 * ARouter path starts the activity registered for it.
 */
package com.rentavan.dropin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.main.home.ctrl.MainActivity;
import com.rentavan.dropin.main.userset.ctrl.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensMainWithItsThreeTabs() throws Exception {
        Activity activity = TestSupport.launch();
        assertTrue(activity instanceof MainActivity);
        // The screen's own bar, beside the pager (the pages have tab bars of their own).
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.viewpager).getParent();
        // The screen's own tab bar is taken to be the last child of the pager's parent.
        TabLayout tabs = (TabLayout) screen.getChildAt(screen.getChildCount() - 1);
        assertEquals(3, tabs.getTabCount());
        String[] names = {"频圈", "研究所", "本体"};
        for (int i = 0; i < names.length; i++) {
            // Each tab's label sits in its custom view, not in the tab's own text.
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab);
            assertEquals(names[i], name.getText().toString());
        }
    }

    @Test
    public void aRouteTableEntryOpensItsActivity() throws Exception {
        TestSupport.server();
        ARouter.getInstance().build("/my/about").navigation();
        // ARouter runs its interceptors on a worker, then starts the activity on the main thread.
        final Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda, because a lambda can only
        // capture effectively final locals; the wait keeps polling until a started activity shows
        // up.
        TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AboutActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
