/*
 * Combines the banner list with one page of article feed items for the article list response.
 */
package com.rentavan.dropin.model.post;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.main.BannerBean;

import java.util.List;

public class PostResponse implements AvoidProguard {

    public List<BannerBean> banner;
    public PostListResponseData articleResult;
}
