/*
 * Complete paper returned by getExamPager: its questions, its count, timing and score numbers,
 * pass and fail texts, and a medal that reuses SpectrumBean.
 */
package com.rentavan.dropin.model.exam;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.spectrum.SpectrumBean;

import java.io.Serializable;
import java.util.List;

public class ExamPaperBean implements AvoidProguard, Serializable {
    public int id;
    public String name;
    public int total;
    public int duration;
    public int needScore;
    /**
     * Held as a long, the same type as the mark parameter of getExamResult.
     */
    public long mark;
    public String passText;
    public String failText;
    public SpectrumBean medal;
    public List<ExamSubjectBean> subjectList;
}
