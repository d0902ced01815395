/*
 * Page of topics returned by getPageTopicChildList and searchTopic in TopicApi.
 */
package com.rentavan.dropin.model.topic;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

public class TopicListResponseData implements AvoidProguard {
    public List<TopicBean> records;
    public int pages;
    public int total;
}
