/*
 * Covers the settings, account, help and about screens, each opened through the router. Tests
 * check that switches write to the server and the user bean, and that rows start the expected
 * activities or fill the clipboard. Cache clearing, sign-out, account deletion and the update
 * download are also covered. Accounts.next reads the next started intent and checks its target,
 * and Accounts.confirm accepts a confirm dialog. Robolectric shadows supply drawables, downloads,
 * permissions and the clipboard.
 */
package com.rentavan.dropin.userset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.download.FileDownloadManager;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.main.home.ctrl.MainActivity;
import com.rentavan.dropin.main.userset.ctrl.AboutActivity;
import com.rentavan.dropin.main.userset.ctrl.AccountManagerActivity;
import com.rentavan.dropin.main.userset.ctrl.FeedbackActivity;
import com.rentavan.dropin.main.userset.ctrl.HelpActivity;
import com.rentavan.dropin.main.userset.ctrl.LogoutEnsureActivity;
import com.rentavan.dropin.main.userset.ctrl.SettingActivity;
import com.rentavan.dropin.ui.web.WebActivity;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    @After
    public void reset() {
        Accounts.reset();
    }

    private static int shownRes(SettingActivity activity, int id) {
        // The drawable's source resource id tells the on and off switch icons apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aSwitchSavesTheInverseAndFlipsOnlyWhenTheServerAgrees() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        SettingActivity activity = Accounts.open(ARouter.getInstance().build("/my/setting"), SettingActivity.class);
        assertEquals(R.mipmap.ic_switch_off, shownRes(activity, R.id.iv_switch_water));

        // The click sends the inverse of the current value (0 becomes 1), and the icon flips only
        // after the server accepts.
        activity.findViewById(R.id.iv_switch_water).performClick();
        TestSupport.waitFor(() -> LoginHelper.getInstance().getUserBean().isWater == 1);
        assertEquals(1, me.get("isWater").getAsInt());
        assertEquals(R.mipmap.ic_switch_on, shownRes(activity, R.id.iv_switch_water));

        // The session has gone: the server refuses, the switch stays off and its message shows.
        SharedPreferenceUtil.putString(RuntimeEnvironment.getApplication(), "sessionKey", "gone");
        activity.findViewById(R.id.iv_switch_catch_private).performClick();
        Accounts.waitToast("请先登录");
        assertEquals(R.mipmap.ic_switch_off, shownRes(activity, R.id.iv_switch_catch_private));
        assertEquals(0, LoginHelper.getInstance().getUserBean().isSecret);
        assertFalse(me.has("isSecret"));
    }

    @Test
    public void rowsOpenAccountAndHelpAndCopyTheStudioLink() throws Exception {
        Accounts.signInNew(true);
        SettingActivity activity = Accounts.open(ARouter.getInstance().build("/my/setting"), SettingActivity.class);
        activity.findViewById(R.id.layout_account).performClick();
        Accounts.next(AccountManagerActivity.class);
        activity.findViewById(R.id.layout_helper).performClick();
        Accounts.next(HelpActivity.class);
        activity.findViewById(R.id.layout_creator_platform).performClick();
        // The creator platform row copies a link to the clipboard instead of opening a page.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://studio.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesItAfterTheSpin() throws Exception {
        // A 3000-byte file in the cache directory makes the shown cache size nonzero.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[3000]);
        }
        SettingActivity activity = Accounts.open(ARouter.getInstance().build("/my/setting"), SettingActivity.class);
        View row = activity.findViewById(R.id.layout_clear);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertFalse(Accounts.text(activity, R.id.tv_cache_size).startsWith("0"));

        row.performClick();
        // The row is disabled while clearing runs; 1600 ms of looper time covers the spin, after
        // which the file is gone and the row works again.
        assertFalse(row.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(junk.exists());
        assertTrue(row.isEnabled());
        assertEquals("清理完成", Accounts.text(activity, R.id.tv_clear));
        assertTrue(Accounts.text(activity, R.id.tv_cache_size).startsWith("0"));
    }

    @Test
    public void exitAfterConfirmSignsOutAndGoesHome() throws Exception {
        Accounts.signInNew(true);
        SettingActivity activity = Accounts.open(ARouter.getInstance().build("/my/setting"), SettingActivity.class);
        activity.findViewById(R.id.btn_exit).performClick();
        // Exit asks for confirmation first, so the member stays signed in until confirm.
        assertTrue(LoginHelper.getInstance().isLogin());
        Accounts.confirm();
        assertFalse(LoginHelper.getInstance().isLogin());
        // Signing out stores an empty session key.
        assertEquals("", SharedPreferenceUtil.getString(activity, "sessionKey"));
        Accounts.next(MainActivity.class);
    }

    @Test
    public void deletingTheAccountRemovesTheMemberAndSignsOut() throws Exception {
        JsonObject me = Accounts.signInNew(true);
        AccountManagerActivity account = Accounts.open(ARouter.getInstance().build("/my/account"), AccountManagerActivity.class);
        account.findViewById(R.id.layout_logout).performClick();
        // Accounts.next returns the started intent, and Accounts.start builds the activity from
        // it.
        LogoutEnsureActivity activity = Accounts.start(Accounts.next(LogoutEnsureActivity.class), LogoutEnsureActivity.class);
        activity.findViewById(R.id.btn_logout).performClick();
        Accounts.confirm();
        Accounts.next(MainActivity.class);
        assertEquals(1, me.get("deleted").getAsInt());
        assertFalse(LoginHelper.getInstance().isLogin());
    }

    @Test
    public void deletingWithoutASessionShowsTheServerMessageAndStays() throws Exception {
        // No member is signed in, so the server refuses the deletion; the screen stays and starts
        // nothing.
        LogoutEnsureActivity activity = Accounts.open(ARouter.getInstance().build("/my/logoutEnsure"), LogoutEnsureActivity.class);
        activity.findViewById(R.id.btn_logout).performClick();
        Accounts.confirm();
        Accounts.waitToast("请先登录");
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void helpRowsOpenAboutFeedbackAndTheContactPage() throws Exception {
        HelpActivity activity = Accounts.open(ARouter.getInstance().build("/my/help"), HelpActivity.class);
        activity.findViewById(R.id.layout_about).performClick();
        Accounts.next(AboutActivity.class);
        activity.findViewById(R.id.layout_feedback).performClick();
        // The help page opens feedback with type 1.
        assertEquals(1, Accounts.next(FeedbackActivity.class).getIntExtra("type", 0));
        activity.findViewById(R.id.layout_contact).performClick();
        Intent web = Accounts.next(WebActivity.class);
        assertEquals("https://app.example/#/contactUs", web.getStringExtra("url"));
    }

    @Test
    public void aboutLinksOpenThePrivacyPolicyAndTheUserAgreement() throws Exception {
        AboutActivity activity = Accounts.open(ARouter.getInstance().build("/my/about"), AboutActivity.class);
        activity.findViewById(R.id.btn_privacy).performClick();
        assertEquals("http://privacy-policy.app.example/", Accounts.next(WebActivity.class).getStringExtra("url"));
        activity.findViewById(R.id.btn_protocol).performClick();
        assertEquals("http://user-protocol.app.example/", Accounts.next(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void aboutOffersTheNewerVersionAndDownloadsIt() throws Exception {
        // Clears the singleton so the download manager is created anew for this test's
        // application.
        ReflectionHelpers.setStaticField(FileDownloadManager.class, "mInstance", null);
        AboutActivity activity = Accounts.open(ARouter.getInstance().build("/my/about"), AboutActivity.class);
        assertEquals("Ver 1.2.3", Accounts.text(activity, R.id.tv_version));
        View update = activity.findViewById(R.id.btn_update);
        // The update button shows only once the version check reports a newer build.
        TestSupport.waitFor(() -> update.getVisibility() == View.VISIBLE);

        // The permissions are granted beforehand so the click queues a download instead of asking
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        update.performClick();
        TestSupport.settle(100);
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloads.query(new DownloadManager.Query());
        // Exactly one download is queued, and it points to the files path on the test server.
        assertEquals(1, cursor.getCount());
        assertEquals(TestSupport.server().baseUrl() + "files/seed/dropin-1.2.4.apk",
                shadowOf(shadowOf(downloads).getRequest(firstId(cursor))).getUri().toString());
    }

    private static long firstId(Cursor cursor) {
        // Needs a non-empty cursor, which the count check above ensures; returns the first row's
        // download id.
        cursor.moveToFirst();
        return cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
    }
}
