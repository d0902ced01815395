/*
 * Carries the token and member details that loginByMobile and weixincallback return.
 */
package com.rentavan.dropin.model.login;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.user.UserBean;

public class LoginResponseData implements AvoidProguard {

    public String token;
    public UserBean memberInfo;

}
