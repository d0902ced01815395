/*
 * Registers the test itself on the default EventBus and records each MessageEvent's message. With
 * it, it records whether LoginHelper reported a session when that event arrived. It then signs in
 * through handleLoginSuccess, signs out through exitLogin, and checks both the stored preferences
 * and the recorded events. Unregistering in tearDown keeps this subscriber from outliving the test
 * on the process-wide bus.
 */
package com.rentavan.dropin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.App;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.login.LoginResponseData;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LoginHelper keeps the session and tells the screens (EventBus) when it begins and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    /**
     * The two lists grow in step, one entry per event, so index i in both describes the same
     * event.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Boolean> signedInWhenTold = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
        // With EventBus's default POSTING mode the handler runs during post on the posting thread,
        // so this is the session state at the moment each event is sent.
        signedInWhenTold.add(LoginHelper.getInstance().isLogin());
    }

    @Before
    public void setUp() {
        TestSupport.server();
        // Signing out first makes the sign-in start from no session, whatever earlier tests left.
        Core.signOut();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void signInAndOutAreKeptAndAnnounced() {
        LoginResponseData data = new LoginResponseData();
        data.token = "seed-token-2";
        data.memberInfo = new UserBean();
        data.memberInfo.id = 2;
        // Sign-in stores data.token as sessionKey and memberInfo.id as userid, as the assertions
        // below check.
        LoginHelper.getInstance().handleLoginSuccess(data);

        assertEquals("seed-token-2", SharedPreferenceUtil.getString(App.getInstance(), "sessionKey"));
        assertEquals(2, SharedPreferenceUtil.getInt(App.getInstance(), "userid", 0));
        assertTrue(LoginHelper.getInstance().isSelf(2));
        // Subscribers of "tolongin" already see the member signed in.
        assertEquals(Arrays.asList("msgCountStateSync", "tolongin"), events);
        assertEquals(Arrays.asList(true, true), signedInWhenTold);

        events.clear();
        signedInWhenTold.clear();
        LoginHelper.getInstance().exitLogin();
        assertEquals("", SharedPreferenceUtil.getString(App.getInstance(), "sessionKey"));
        // The default passed is 0, so reading -1 shows that exitLogin wrote -1 rather than
        // removing the key.
        assertEquals(-1, SharedPreferenceUtil.getInt(App.getInstance(), "userid", 0));
        assertFalse(LoginHelper.getInstance().isLogin());
        // Both exit events arrive after the session is already gone, as the false, false below
        // shows.
        assertEquals(Arrays.asList("msgCountStateSync", "EXIT_LOGIN"), events);
        assertEquals(Arrays.asList(false, false), signedInWhenTold);
    }
}
