/*
 * Records one praise: who gave it, who received it, which content it targets and its look status.
 * The type field gives the content kind, using the constants below.
 */
package com.rentavan.dropin.model.messagecenter;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class PraiseBean implements AvoidProguard {

    //0：新闻文章
    //1：发帖
    //2：评论
    public static final int TYPE_POST = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_FEEDBACK = 40;//意见反馈

    public String createTime;
    public int contentId;
    public int id;
    public int memberId;
    public int lookStatus;
    public int toMemberId;
    public int type;//类型：0：新闻文章，1：发帖，2：评论
}
