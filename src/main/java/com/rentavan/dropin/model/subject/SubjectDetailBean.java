package com.rentavan.dropin.model.subject;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.post.ArticleBean;
import com.rentavan.dropin.model.post.PostBean;

/**
 * subject is PostBean.SubjectBean, not this package's SubjectBean, despite the same simple name.
 */
public class SubjectDetailBean implements AvoidProguard {

    /*
    article	ArticleBean	文章内容	否
    ency	EncyBean	百科内容	否
    subject	SubjectBean	专题内容	否
    */
    public PostBean.SubjectBean subject;
    public ArticleBean article;
    public EncyBean ency;

}
