/*
 * Generic holder for one page of records; pages and total describe the whole result set.
 */
package com.rentavan.dropin.model.common;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

public class RecordsPageData<T> implements AvoidProguard {
    public List<T> records;
    public int pages; //总页数
    public int total; //总数
}
