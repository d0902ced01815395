/*
 * Covers binding a mobile number, reached through a permission check for a member who has none.
 * Asking for permission 2 shows a prompt, and its positive button opens the bind dialog. The test
 * then requests a texted code from the test server and binds. Success shows in the server's member
 * row, in the local user bean, and in the same permission check passing afterwards; the refusal
 * cases leave the dialog open and the row unchanged.
 */
package com.rentavan.dropin.userset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.helper.UserHelper;
import com.rentavan.dropin.main.userset.ctrl.HelpActivity;
import com.rentavan.dropin.ui.dialog.PhoneBindDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindDialogTest {

    @Before
    @After
    public void reset() {
        Accounts.reset();
    }

    /** Asks to comment, as the comment box does; without a mobile the app offers to bind one. */
    private static PhoneBindDialog offerBinding(HelpActivity host, boolean[] passed) throws Exception {
        // The callback only sets passed[0]; an array lets the lambda write to a value the caller
        // reads back.
        UserHelper.checkUserPermission(host, 2, () -> passed[0] = true);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        assertEquals("去绑定", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive)).getText().toString());
        // Confirms the prompt; the next latest dialog is expected to be the bind dialog.
        Accounts.confirm();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PhoneBindDialog);
        return (PhoneBindDialog) dialog;
    }

    private static String codeFor(PhoneBindDialog dialog, String mobile) throws Exception {
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText(mobile);
        dialog.findViewById(R.id.btn_get_code).performClick();
        Accounts.waitToast("验证码已发送");
        // The test server records each captcha it sends, so the code is read back from it.
        return TestSupport.server().lastCaptcha(mobile);
    }

    @Test
    public void aSignedInMemberBindsAMobileWithTheTextedCode() throws Exception {
        JsonObject me = Accounts.signInNew(false);
        HelpActivity host = Accounts.open(ARouter.getInstance().build("/my/help"), HelpActivity.class);
        boolean[] passed = {false};
        PhoneBindDialog dialog = offerBinding(host, passed);
        assertFalse(passed[0]);

        // Pads the member id to seven digits behind a four-digit prefix, e.g. id 42 gives
        // 13900000042, so each fresh member gets its own 11-digit number.
        String mobile = String.format("1390%07d", me.get("id").getAsLong());
        String code = codeFor(dialog, mobile);
        TextView getCode = dialog.findViewById(R.id.btn_get_code);
        // After a code is sent the button is disabled and shows a countdown ending in "s".
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        dialog.findViewById(R.id.btn_bind).performClick();
        Accounts.waitToast("绑定成功");
        assertFalse(dialog.isShowing());
        assertEquals(mobile, me.get("mobile").getAsString());
        assertEquals(mobile, LoginHelper.getInstance().getUserBean().mobile);

        // Now the same request passes.
        UserHelper.checkUserPermission(host, 2, () -> passed[0] = true);
        // The callback now runs, because the user bean carries the bound mobile.
        TestSupport.waitFor(() -> passed[0]);
    }

    @Test
    public void aWrongMobileOrAnotherMembersMobileIsRefused() throws Exception {
        JsonObject me = Accounts.signInNew(false);
        HelpActivity host = Accounts.open(ARouter.getInstance().build("/my/help"), HelpActivity.class);
        PhoneBindDialog dialog = offerBinding(host, new boolean[1]);

        ((EditText) dialog.findViewById(R.id.et_mobile)).setText("1380000");
        dialog.findViewById(R.id.btn_get_code).performClick();
        Accounts.waitToast("请输入正确的手机号");
        assertTrue(dialog.findViewById(R.id.btn_get_code).isEnabled());

        // This number already belongs to another member on the test server, so the bind is refused
        // after a valid code.
        String code = codeFor(dialog, "13800000002");
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        dialog.findViewById(R.id.btn_bind).performClick();
        Accounts.waitToast("该手机号已绑定其他账号");
        assertTrue(dialog.isShowing());
        assertFalse(me.has("mobile"));
    }
}
