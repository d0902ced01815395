/*
 * Bundles the sections of the featured page: two date strings, the daily and better-article post
 * lists, a paged list of subjects, and two encyclopedia lists for hot entries and cards.
 */
package com.rentavan.dropin.model.research;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.model.subject.SubjectBean;

import java.util.List;

/**
 * 精选
 */
public class ResearchResponseData implements AvoidProguard {
    public String newDate;
    public String oldDate;
    public PostListResponseData dayInfo;
    public PostListResponseData articleBetter;
    public RecordsPageData<SubjectBean> specialSubject;
    public List<EncyBean> encyHot;
    public List<EncyBean> encyCard;
}
