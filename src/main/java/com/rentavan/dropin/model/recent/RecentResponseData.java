/*
 * One page of browsing history, giving the total, the page count and the RecentBean records.
 */
package com.rentavan.dropin.model.recent;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

/**
 * 浏览返回实体
 */
public class RecentResponseData implements AvoidProguard {
    public int total;
    public int pages;
    public List<RecentBean> records;
}
