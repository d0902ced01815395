/*
 * Reply to one answer check: the question id, the option returned and remarks.
 */
package com.rentavan.dropin.model.exam;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class ExamAnswerBean implements AvoidProguard {
    public int examSubjectId;
    public ExamOptionBean option;
    public String remarks;
}
