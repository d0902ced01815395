package com.rentavan.dropin.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.App;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.login.LoginRepository;
import com.rentavan.dropin.model.login.LoginResponseData;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Small helpers of the core tests: who is signed in, which screen the app opened, what it toasted.
 */
final class Core {

    private Core() {
    }

    /** Signed in as a seed member (the server knows the token seed-token-ID). */
    static UserBean signIn(int id) {
        return signIn(id, "seed-token-" + id);
    }

    static UserBean signIn(int id, String token) {
        SharedPreferenceUtil.putString(App.getInstance(), "sessionKey", token);
        UserBean user = new UserBean();
        user.id = id;
        LoginHelper.getInstance().setUserBean(user);
        return user;
    }

    /** Signed in as a new member (a WeChat sign-in: no mobile, no exam, no follows, no collections). */
    static UserBean freshMember() {
        LoginResponseData data = new LoginRepository()
                .weixincallback(Collections.<String, Object>singletonMap("code", "wx-core-" + System.nanoTime()))
                .blockingFirst().data;
        LoginHelper.getInstance().handleLoginSuccess(data);
        return data.memberInfo;
    }

    static void signOut() {
        SharedPreferenceUtil.putString(App.getInstance(), "sessionKey", "");
        LoginHelper.getInstance().setUserBean(null);
    }

    /** The next screen the app starts for the given class (others started on the way are skipped). */
    static Intent started(Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Lets pending work settle, then tells whether the given screen was started meanwhile. */
    static boolean wasStarted(Class<?> screen) throws Exception {
        TestSupport.settle(400);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
