package com.rentavan.dropin.model.feedback;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.user.UserBean;

import java.util.List;

/**
 * A feedback entry. It comes in pages from getFeedbackListData and is also embedded in PraiseData.
 */
public class FeedbackBean implements AvoidProguard {

    public int id;
    public int dataId;
    public String createTime;
    public String quotation;//引用内容
    public String content;//回复内容
    public String encyUrl;//内容跳转地址
    public List<String> gallery;//图片地址集合
    public UserBean memberVo;
    public int status;//1待学习 2待回复 3已回复 4待解决 5不理睬 6已解决
    public String reply;
    public int typeId;//类型ID 2反馈，3意见
    public int typeIdSelf;//个人类型ID 2反馈，3意见
    public int typeNo;//个人类型编号 2反馈，3意见
    public boolean isPraise;
    public int praiseNum;

    /**
     * Local display flag that the server does not send. Each parsed item starts collapsed.
     */
    public boolean isExpand = false;
}
