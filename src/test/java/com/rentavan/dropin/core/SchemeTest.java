package com.rentavan.dropin.core;

import static com.rentavan.dropin.core.Core.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.main.home.ctrl.MainActivity;
import com.rentavan.dropin.main.home.ctrl.PostDetailActivity;
import com.rentavan.dropin.main.userset.ctrl.AboutActivity;
import com.rentavan.dropin.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * App links (dropin://…) and the tab extras that open the main screen: SchemeHelper routes them
 * when MainActivity is launched and when it gets a new intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeTest {

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void appLinksOpenTheirPages() throws Exception {
        TestSupport.server();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link("dropin://app/my/about")).setup();
        started(AboutActivity.class);

        main.newIntent(link("dropin://app/post/detail?id=4"));
        assertEquals(4, started(PostDetailActivity.class).getIntExtra("id", 0));

        main.newIntent(link("dropin://web?url=" + Uri.encode("http://x.example/page")));
        assertEquals("http://x.example/page", started(WebActivity.class).getStringExtra("url"));

        // A link that only opens the app, with the tab extras: the tab is shown, nothing opened.
        Intent tab = link("dropin://app").putExtra("index", 1);
        main.newIntent(tab);
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.viewpager)).getCurrentItem());
        assertFalse(Core.wasStarted(WebActivity.class));
    }
}
