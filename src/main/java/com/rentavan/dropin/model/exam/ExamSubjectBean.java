/*
 * One question: its title, option list, remarks, and the examPaperId of the paper it belongs to.
 */
package com.rentavan.dropin.model.exam;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.io.Serializable;
import java.util.List;

public class ExamSubjectBean implements AvoidProguard, Serializable {
    public int id;
    public String title;
    public List<ExamOptionBean> optionList;
    public String remarks;
    public int examPaperId;
}
