/*
 * Opens the image browser with three picture URLs from the stub server and a start index, and
 * checks its indicator, tap-to-close, the empty-list case and saving a picture. open builds the
 * URL list and passes it with "index", so each test starts on a known page. The tap and the
 * download run through main-looper idling or waitFor before the result is checked.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.ui.imagebrowser.ImageBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The full-screen image browser: the n/N indicator, closing by a tap, saving to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    private ImageBrowserActivity open(int index) {
        String base = TestSupport.server().baseUrl() + "files/seed/";
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(base + "pic1.png", base + "pic2.png", base + "banner.png"));
        // The "index" extra selects the page shown first.
        return Ui.open(ImageBrowserActivity.class, Ui.intent().putStringArrayListExtra("data", pictures).putExtra("index", index));
    }

    @Test
    public void opensOnTheGivenPictureCountsPagesAndATapCloses() throws Exception {
        ImageBrowserActivity browser = open(1);
        TextView indicator = browser.findViewById(R.id.tv_indicator);
        ViewPager pager = browser.findViewById(R.id.viewpager);
        // The indicator is one-based over the list size: index 1 of three shows "2/3".
        assertEquals("2/3", indicator.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // Changing the page updates the indicator with no wait.
        assertEquals("3/3", indicator.getText().toString());

        View photo = pager.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, and the idle lets its handler
        // run before the finishing check.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void anEmptyListClosesAtOnce() {
        // With no pictures the activity is finishing right after it opens.
        ImageBrowserActivity browser = Ui.open(ImageBrowserActivity.class,
                Ui.intent().putStringArrayListExtra("data", new ArrayList<>()));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void downloadSavesTheShownPictureOnceStorageIsAllowed() throws Exception {
        // Storage permissions are granted before the click, so the save can go ahead and show its
        // success toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageBrowserActivity browser = open(0);
        browser.findViewById(R.id.btn_download).performClick();
        TestSupport.waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
