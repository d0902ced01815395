/*
 * Checks behaviour that screens inherit from the base activities, using Robolectric-built
 * activities against the test backend. Each test first starts the server and signs out. The title
 * and state tests check layout wrapping, the back and right buttons, and retry. The update tests
 * drive AboutActivity's update button with storage permission granted or denied, then inspect the
 * shadow DownloadManager and the last toast read through Core.
 */
package com.rentavan.dropin.core;

import static com.rentavan.dropin.core.Core.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.download.FileDownloadManager;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.userset.ctrl.AboutActivity;
import com.rentavan.dropin.ui.ency.EncyClassifyGroupActivity;
import com.rentavan.dropin.ui.exam.ExamTypeActivity;
import com.rentavan.dropin.ui.web.WebActivity;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the screens get from BaseActivity, BaseStateActivity and BaseTitleActivity: the title bar
 * around their layout, the state views, and runtime permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // Signing out before every test keeps a screen from depending on a login left over from
        // another test.
        Core.signOut();
    }

    @Test
    public void theTitleBarWrapsTheScreenAndBackCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于DROPIN多频", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        // The screen's own view is found inside R.id.container, which shows that the base class
        // placed the layout in the title bar's frame.
        assertNotNull(about.findViewById(R.id.container).findViewById(R.id.tv_version));
        // The base activity is expected to lock screens to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, about.getRequestedOrientation());
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theRightTitleButtonReachesTheScreen() throws Exception {
        EncyClassifyGroupActivity ency = Robolectric.buildActivity(EncyClassifyGroupActivity.class).setup().get();
        ency.findViewById(R.id.iv_right).performClick();
        // The right button must have launched WebActivity with this title extra.
        assertEquals("百科总发电榜", started(WebActivity.class).getStringExtra("title"));
    }

    @Test
    public void theStateViewsCoverTheContentAndRetryReloads() throws Exception {
        ExamTypeActivity exams = Robolectric.buildActivity(ExamTypeActivity.class).setup().get();
        RecyclerView list = exams.findViewById(R.id.recyclerview);
        StateView states = exams.getStateView();
        // Waits for the first load to finish, with the state view hidden and the list non-empty,
        // so the retry below starts from loaded content.
        TestSupport.waitFor(() -> states.getVisibility() == View.GONE && list.getAdapter().getItemCount() > 0);

        // What the screen does when a load fails.
        exams.showRetryView();
        TestSupport.waitFor(() -> TestSupport.shownTexts(states).contains(exams.getString(R.string.state_retry)));
        // The last visible child of the state view is taken as the retry view that was just shown.
        View retry = null;
        for (int i = 0; i < states.getChildCount(); i++) {
            if (states.getChildAt(i).getVisibility() == View.VISIBLE) {
                retry = states.getChildAt(i);
            }
        }
        // Tapping it reloads: the list comes back.
        retry.performClick();
        // The state view hiding again shows that the reload succeeded.
        TestSupport.waitFor(() -> states.getVisibility() == View.GONE);
    }

    private AboutActivity aboutWithUpdate() throws Exception {
        // FileDownloadManager keeps the first test's application: start it afresh.
        ReflectionHelpers.setStaticField(FileDownloadManager.class, "mInstance", null);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The update button appears only after the version check has answered, so waiting here
        // makes sure there is an update to download.
        TestSupport.waitFor(() -> about.findViewById(R.id.btn_update).getVisibility() == View.VISIBLE);
        return about;
    }

    @Test
    public void grantedStoragePermissionDownloadsTheUpdate() throws Exception {
        // Both storage permissions are granted up front, so the click downloads directly without
        // any permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AboutActivity about = aboutWithUpdate();
        about.findViewById(R.id.btn_update).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("升级下载中，下载进度可通过通知栏查看", Core.toast());
        // The id the click stored under "downloadId" picks out the queued request, and -1 is read
        // if nothing was stored.
        DownloadManager.Request request = downloads.getRequest(SharedPreferenceUtil.getLong(about, "downloadId", -1));

        // A second tap while the system is still downloading queues nothing more.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        about.findViewById(R.id.btn_update).performClick();
        assertEquals(1, downloads.getRequestCount());
        assertEquals("任务已在下载中", Core.toast());
    }

    @Test
    public void deniedStoragePermissionOnlyTellsTheUser() throws Exception {
        // With no permissions granted, the click opens the RxPermissions request fragment instead
        // of downloading.
        AboutActivity about = aboutWithUpdate();
        about.findViewById(R.id.btn_update).performClick();
        // The system answers the request: write denied, read granted.
        Fragment request = about.getFragmentManager().findFragmentByTag("RxPermissions");
        // One denied permission out of the two is enough for the refusal toast.
        request.onRequestPermissionsResult(42,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("请打开APP的存储权限", Core.toast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE));
        // Nothing reaches the DownloadManager, and the screen stays open.
        assertEquals(0, downloads.getRequestCount());
        assertFalse(about.isFinishing());
    }
}
