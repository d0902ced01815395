package com.rentavan.dropin.model.search;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.ency.EncyListResponseData;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.model.topic.TopicListResponseData;
import com.rentavan.dropin.model.user.UserBean;

/**
 * 查询返回结果
 */
public class SearchResponseData implements AvoidProguard {
    //文章
    public PostListResponseData articleResult;
    //频道
    public TopicListResponseData channelPage;
    //用户
    public RecordsPageData<UserBean> memberPage;
    //百科
    public EncyListResponseData encyPage;
    //是否有更多文章按钮
    public boolean articleResultType;
    //是否有更多频道按钮
    public boolean channelPageType;
    //是否有更多用户按钮
    public boolean memberPageType;
    //是否有更多百科按钮
    public boolean encyPageType;
}
