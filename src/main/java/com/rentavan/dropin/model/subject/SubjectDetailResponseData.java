package com.rentavan.dropin.model.subject;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.common.RecordsPageData;

public class SubjectDetailResponseData implements AvoidProguard {

    /*
detail	RecordsPageData[SubjectDetailBean]	专题详情列表	否
info	SubjectBean	专题信息	是
*/
    public SubjectBean info;

    /**
     * Holds one page of entries. The pageNum and pageSize given to querySubjectDetailData select
     * which page.
     */
    public RecordsPageData<SubjectDetailBean> detail;
}
