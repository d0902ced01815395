/*
 * One answer choice with its content, a correctness flag and a selected flag. It is Serializable,
 * as are the paper and question types that contain it.
 */
package com.rentavan.dropin.model.exam;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.io.Serializable;

public class ExamOptionBean implements AvoidProguard, Serializable {
    public int id;
    public String content;
    public boolean isAnswerOption;  //是否是正确答案
    public boolean selected;
}
