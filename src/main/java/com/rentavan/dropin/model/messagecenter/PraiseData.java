/*
 * Bundles a praise record with the praising member, a second member, and fields for the article,
 * comment or feedback item it may concern.
 */
package com.rentavan.dropin.model.messagecenter;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.feedback.FeedbackBean;
import com.rentavan.dropin.model.post.ArticleBean;
import com.rentavan.dropin.model.post.comment.CommentBean;
import com.rentavan.dropin.model.user.UserBean;

public class PraiseData implements AvoidProguard {


    public UserBean memberVo;//点赞的人
    public UserBean replyMemberVo;
    public PraiseBean praise;//点赞信息
    public ArticleBean article;
    public CommentBean comment;
    public FeedbackBean feedback;
}
