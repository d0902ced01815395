/*
 * One page of encyclopedia entries with total and page counts; it is shared by the listing, search
 * and collected-entry endpoints.
 */
package com.rentavan.dropin.model.ency;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

public class EncyListResponseData implements AvoidProguard {
    public List<EncyBean> records;
    public int total;
    public int pages;
}
