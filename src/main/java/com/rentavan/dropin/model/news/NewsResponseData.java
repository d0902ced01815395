/*
 * Holds the list of date groups together with the four date strings returned beside it.
 */
package com.rentavan.dropin.model.news;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

public class NewsResponseData implements AvoidProguard {

    public List<NewsGroupData> newsList;
    public String pastDate;
    public String lastDate;
    public String firstDate;
    public String futureDate;

}
