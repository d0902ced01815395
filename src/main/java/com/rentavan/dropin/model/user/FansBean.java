package com.rentavan.dropin.model.user;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class FansBean implements AvoidProguard {
    /*
    relation	Number	关系：1-互相关注；0-未关注；用户未登录时关注状态数据库取不到值，此时默认为0-未关注	是
    memberVo	Member	会员信息	是
    */

    public UserBean memberVo;
    /**
     * relation is read from fansInfo.relation; this class has no relation field.
     */
    public FansInfoBean fansInfo;
}
