/*
 * Each test starts signed out, with an AboutActivity as the host screen. It sets who is signed in,
 * calls PostHelper.publishPost and checks what follows: a started screen, a dialog or a toast. The
 * outcomes rest on what the test server knows of each session: member 1 may publish, member 2 has
 * not passed the exam, and an unknown token is refused.
 */
package com.rentavan.dropin.core;

import static com.rentavan.dropin.core.Core.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.helper.PostHelper;
import com.rentavan.dropin.main.login.ctrl.LoginActivity;
import com.rentavan.dropin.main.userset.ctrl.AboutActivity;
import com.rentavan.dropin.ui.exam.ExamTypeActivity;
import com.rentavan.dropin.ui.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Publishing a post (PostHelper) rests on UserHelper.checkUserPermission: the server's answer to
 * checkAddPermission decides between the publish page, sign-in, the need-exam dialog and a toast
 * (the bind-phone dialog of code 10001 is in userset.PhoneBindDialogTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UserPermissionTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        Core.signOut();
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * Finds the dialog that answers the check, skipping a loading dialog that may show while the
     * server is asked.
     */
    private Dialog dialogAfterPublish() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        PostHelper.publishPost(activity);
        // Comparing with the dialog from before the call keeps an older dialog from being taken as
        // the answer, and requiring no iv_loading view skips the loading one.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_loading) == null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aMemberWhoPassedTheExamOpensThePublishPage() throws Exception {
        Core.signIn(1);
        PostHelper.publishPost(activity);
        Intent web = started(WebActivity.class);
        assertEquals("https://web.app.example/#/signal", web.getStringExtra("url"));
        // Each default passed is the opposite of the expected value, so a missing extra fails the
        // check.
        assertFalse(web.getBooleanExtra("showTitle", true));
        assertTrue(web.getBooleanExtra("prohibitBack", false));
        assertTrue(web.getBooleanExtra("publishPost", false));
    }

    @Test
    public void aVisitorIsSentToSignIn() throws Exception {
        PostHelper.publishPost(activity);
        // No session means sign-in is opened; started only waits for LoginActivity.
        started(LoginActivity.class);
    }

    @Test
    public void aMemberWithoutTheExamIsAskedToTakeIt() throws Exception {
        Core.signIn(2);
        Dialog dialog = dialogAfterPublish();
        assertEquals("发布信号前需要先通过入门考试", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the dialog opens the exam type screen and dismisses the dialog.
        dialog.findViewById(R.id.btn_sure).performClick();
        started(ExamTypeActivity.class);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anyOtherRefusalIsToasted() throws Exception {
        // Signed in here, but the server no longer knows the session.
        Core.signIn(1, "expired-token");
        PostHelper.publishPost(activity);
        // The refusal arrives asynchronously, so the toast is polled for; wasStarted then settles
        // pending work before checking that the publish page never opened.
        TestSupport.waitFor(() -> "请先登录".equals(Core.toast()));
        assertFalse(Core.wasStarted(WebActivity.class));
    }
}
