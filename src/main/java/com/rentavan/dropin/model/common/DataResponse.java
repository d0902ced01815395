/*
 * Adds a typed payload to the envelope; data stays null unless it is set.
 */
package com.rentavan.dropin.model.common;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class DataResponse<T> extends BaseResponse implements AvoidProguard {
    public T data;
}
