/*
 * Envelope variant whose payload is a rows list, with total sitting directly beside code and msg.
 */
package com.rentavan.dropin.model.common;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

public class RowsResponse<T> extends BaseResponse implements AvoidProguard {
    public int total;
    public List<T> rows;
}
