/*
 * One page of feed items with the total item count and total page count.
 */
package com.rentavan.dropin.model.post;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

public class PostListResponseData implements AvoidProguard {

    public List<PostBean> esArticleListVo;
    public int total;
    public int totalPages;
}
