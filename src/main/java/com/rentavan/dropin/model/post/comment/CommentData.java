/*
 * Wraps a CommentBean with its parent comment and article, the author and replied-to users, the
 * praise count and whether the viewer has praised it.
 */
package com.rentavan.dropin.model.post.comment;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.post.ArticleBean;
import com.rentavan.dropin.model.user.UserBean;

/**
 * 评论
 */
public class CommentData implements AvoidProguard {

    public CommentBean comment;
    public CommentBean parentComment;
    public ArticleBean commentArticle;
    public UserBean memberVo;
    public UserBean replyMemberVo;
    public String articleTitle;
    public int praiseNum;
    public boolean ifPraise = false;//是否点赞
}
