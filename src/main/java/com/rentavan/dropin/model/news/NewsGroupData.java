/*
 * Groups the posts for one date, with an isExpand flag that starts out true.
 */
package com.rentavan.dropin.model.news;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.post.PostBean;

import java.util.List;

public class NewsGroupData implements AvoidProguard {

    public String date;
    public List<PostBean> esArticleVos;

    public boolean isExpand = true;

}
