/*
 * Robolectric tests of LoginViewModel's two-step sign-in against the StubServer from TestSupport.
 * signIn requests a verify code, reads the captcha the server recorded for that mobile, logs in,
 * and returns the response once both LiveData statuses are OK. The tests then check that
 * LoginHelper keeps the session so UserRepository calls identify member 1, that exitLogin ends it,
 * and that an unknown mobile gets code 1001.
 */
package com.rentavan.dropin.viewmodel;

import static com.rentavan.dropin.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.login.LoginResponseData;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.model.user.UserRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /**
     * Status OK only means the call completed; callers check isSuccess on the returned response,
     * which is false for a mobile with no member.
     */
    private DataResponse<LoginResponseData> signIn(String mobile) throws Exception {
        LoginViewModel viewModel = new LoginViewModel(RuntimeEnvironment.getApplication());
        viewModel.getVerifyCode(mobile);
        assertEquals(Status.OK, await(viewModel.getVerifyCodeLiveData()).status);
        viewModel.login(mobile, server.lastCaptcha(mobile));
        Status<DataResponse<LoginResponseData>> status = await(viewModel.getLoginLiveData());
        assertEquals(Status.OK, status.status);
        return status.data;
    }

    @Test
    public void signInKeepsTheTokenForLaterCalls() throws Exception {
        DataResponse<LoginResponseData> response = signIn("13800000001");
        assertTrue(response.isSuccess());
        LoginHelper.getInstance().handleLoginSuccess(response.data);
        assertTrue(LoginHelper.getInstance().isSelf(1));

        // The next call carries the stored token: the server knows the caller.
        UserBean me = new UserRepository().getUserInfo().blockingFirst().data;
        assertEquals(1, me.id);

        // After exitLogin the same call no longer succeeds, so the server no longer knows the
        // caller.
        LoginHelper.getInstance().exitLogin();
        assertFalse(LoginHelper.getInstance().isLogin());
        assertFalse(new UserRepository().getUserInfo().blockingFirst().isSuccess());
    }

    @Test
    public void aMobileWithoutMemberIsNotSignedIn() throws Exception {
        DataResponse<LoginResponseData> response = signIn("13900000009");
        assertFalse(response.isSuccess());
        assertEquals(1001, response.code);
    }
}
