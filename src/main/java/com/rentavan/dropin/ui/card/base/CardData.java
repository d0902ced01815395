/*
 * Plain holder of public fields for the post, lists, encyclopedia, banner and topic data that a
 * card may read; each field stays null until it is assigned.
 */
package com.rentavan.dropin.ui.card.base;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.main.BannerBean;
import com.rentavan.dropin.model.post.PostBean;
import com.rentavan.dropin.model.topic.TopicBean;

import java.util.List;

/**
 * 数据类
 */
public class CardData implements AvoidProguard {
    public PostBean post;

    public List<PostBean> postList;

    public List<EncyBean> encyBeanList;

    public List<BannerBean> banner;

    public TopicBean topicBean;

    public EncyBean encyBean;
}
