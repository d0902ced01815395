/*
 * Common reply envelope holding a status code and a message.
 */
package com.rentavan.dropin.model.common;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class BaseResponse implements AvoidProguard {
    public int code;
    public String msg;

    /**
     * Only code 200 counts as success; any other value, including the default 0, fails.
     */
    public boolean isSuccess() {
        return code == 200;
    }
}
