package com.rentavan.dropin.model.post;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.model.user.UserBean;

import java.util.List;

/**
 * Filled from detail replies and embedded in PostBean, where Gson accepts either the esArticle or
 * the article key.
 */
public class ArticleBean implements AvoidProguard {

    //主体id
    public int id;
    public String createTime;
    //文章封面图片
    public String picture;
    //文章内容（文章主体）
    public String content;
    public int typeId;
    public String title;
    /**
     * PostBean.create shares this list reference, so edits to the list show in both objects.
     */
    public List<TopicBean> channelList;
    public int memberId;

    /**
     * 是否被用户赞过
     * 只针对当前用户，其他用户就不返回了
     */
    public boolean ifPraise;//当前用户是否点赞

    /**
     * PostBean.create copies these counts by value, so later changes here do not reach that
     * PostBean's own counters.
     */
    public int commentNum;
    public int praiseNum;
    public boolean isCollection;
    public double score;

    public boolean isRecommend;
    public int isBetter;
    public int clickNum;//查看数 人数

    public String channelIds;//频道ids

    public UserBean member;//文章用户数据

    public String descriptions;//摘要

    public int articleType;//文章类型

    public String updateTime;

    public String h5Url;

    public String newCommentTime;// 最新的评论时间

    public int status;

    public int showType;

    public String musicLinks;//背景音乐  若为多个 则用;分割  json字符串  与上面的 音乐解析接口相同

    public int deleted;//删除状态 0：未删除，1：删除

    public String webviewContent;//h5页面 渲染 dom 转意 编码

    public boolean isFeedback;//是否意见反馈来的


    /**
     * 0：文章预览 然后跳转详情
     * 1：直接在列表里面展示
     */
    public int isTop;
    public int isChannelTop;

    //文章分享链接
    public String articleShareUrl;
}
