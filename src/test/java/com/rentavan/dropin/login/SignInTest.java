/*
 * Robolectric tests of sign-in by mobile and texted code, and of registering a mobile that has no
 * member, against the stub server. Before each test the app is signed out and the login activity
 * is built. codeScreen types a mobile, taps next, checks the started intent and opens the code
 * screen, and enterCode then types a code and taps login; the correct code is read back with the
 * server's lastCaptcha. The tests cover a known member signing in, a bad mobile or code, the
 * WeChat button with no WeChat app, and a new mobile registering with a nickname and gender.
 */
package com.rentavan.dropin.login;

import static com.rentavan.dropin.home.Home.text;
import static com.rentavan.dropin.home.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.home.Home;
import com.rentavan.dropin.main.login.ctrl.LoginActivity;
import com.rentavan.dropin.main.login.ctrl.MessageVerificationActivity;
import com.rentavan.dropin.main.login.ctrl.UserChannelSelectActivity;
import com.rentavan.dropin.main.login.ctrl.UserInfoSetActivity;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Sign-in by mobile and texted code, and registration of a mobile without a member. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private StubServer server;
    private LoginActivity login;

    @Before
    public void signedOutOnTheLoginScreen() {
        Home.signOut();
        server = Home.server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The mobile typed in and "next" tapped: the code screen this opens, once its code request is answered. */
    private MessageVerificationActivity codeScreen(String mobile) throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        login.findViewById(R.id.btn_next).performClick();
        Intent intent = Home.opened(MessageVerificationActivity.class);
        assertEquals(mobile, intent.getStringExtra("phone"));
        MessageVerificationActivity verify = Home.open(MessageVerificationActivity.class, intent);
        // Waiting here means lastCaptcha already has a code for this mobile when the caller reads
        // it.
        waitFor(() -> verify.findViewById(R.id.tv_resend).isEnabled());
        return verify;
    }

    private static void enterCode(MessageVerificationActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.et_code)).setText(code);
        verify.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void aMemberSignsInWithTheTextedCode() throws Exception {
        // Creating a member and signing out leaves the mobile registered but no session.
        JsonObject member = Home.signInNew();
        Home.signOut();
        String mobile = StubServer.str(member, "mobile");
        MessageVerificationActivity verify = codeScreen(mobile);
        enterCode(verify, server.lastCaptcha(mobile));
        waitFor(verify::isFinishing);
        assertTrue(LoginHelper.getInstance().isSelf((int) Home.id(member)));
        // Signing in stores a non-empty session key in shared preferences.
        assertFalse(SharedPreferenceUtil.getString(RuntimeEnvironment.getApplication(), "sessionKey", "").isEmpty());
        // The login screen closes on the "signed in" event.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongMobileOrCodeSignsNobodyIn() throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText("1380000");
        login.findViewById(R.id.btn_next).performClick();
        Home.pass(0);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        MessageVerificationActivity verify = codeScreen("13800000002");
        // Always types a code that differs from the texted one: 111111 if the texted code is
        // 000000, otherwise 000000.
        enterCode(verify, server.lastCaptcha("13800000002").equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        assertFalse(LoginHelper.getInstance().isLogin());
    }

    @Test
    public void weChatSignInNeedsTheWeChatApp() throws Exception {
        login.findViewById(R.id.btn_wechat).performClick();
        Home.pass(0);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewMobileRegistersWithANickname() throws Exception {
        // Builds an eleven-digit mobile from the clock so the number is new to the server; for
        // example, nanoTime 1234567890123 leaves 67890123, giving "13967890123".
        String mobile = String.format("139%08d", System.nanoTime() % 100000000L);
        MessageVerificationActivity verify = codeScreen(mobile);
        String code = server.lastCaptcha(mobile);
        enterCode(verify, code);
        // An unknown mobile goes on to profile setup, carrying the phone and the code, without
        // signing in.
        Intent intent = Home.opened(UserInfoSetActivity.class);
        assertEquals(mobile, intent.getStringExtra("phone"));
        assertEquals(code, intent.getStringExtra("code"));
        assertFalse(LoginHelper.getInstance().isLogin());

        UserInfoSetActivity info = Home.open(UserInfoSetActivity.class, intent);
        // Taking a photo for the avatar is not offered yet.
        info.findViewById(R.id.iv_change_avatar).performClick();
        Home.clickInDialog(R.id.btn_take_picture);
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
        EditText nickname = info.findViewById(R.id.et_nick_name);
        // A nickname in use is refused (checked 800 ms after typing) and "next" stays off.
        JsonObject other = new JsonObject();
        // substring(5) keeps the last six digits, so the taken nickname is unique per run;
        // "13967890123" gives "890123".
        other.addProperty("nickname", "已有" + mobile.substring(5));
        nickname.setText(StubServer.str(server.insert("members", other), "nickname"));
        Home.pass(800);
        waitFor(() -> info.findViewById(R.id.tv_nick_name_exited).isShown());
        assertEquals("昵称已被占用", text(info, R.id.tv_nick_name_exited));
        assertFalse(info.findViewById(R.id.btn_next).isClickable());

        String name = "新人" + mobile.substring(5);
        nickname.setText(name);
        Home.pass(800);
        waitFor(info.findViewById(R.id.btn_next)::isClickable);
        // Choosing girl is stored as gender 2, which is checked below.
        info.findViewById(R.id.btn_girl).performClick();
        info.findViewById(R.id.btn_next).performClick();
        Intent channels = Home.opened(UserChannelSelectActivity.class);
        assertEquals(name, channels.getStringExtra("nickName"));
        assertTrue(info.isFinishing());

        // Registration created the member on the server, found here by mobile, and signed that
        // member in.
        JsonObject member = server.find("members", m -> mobile.equals(StubServer.str(m, "mobile"))).get(0);
        assertEquals(name, StubServer.str(member, "nickname"));
        assertEquals(2, StubServer.num(member, "gender"));
        assertTrue(LoginHelper.getInstance().isSelf((int) Home.id(member)));
    }
}
