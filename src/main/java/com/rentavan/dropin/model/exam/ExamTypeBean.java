/*
 * Summary entry in the paper list, carrying the same count, duration and score fields as the full
 * paper.
 */
package com.rentavan.dropin.model.exam;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class ExamTypeBean implements AvoidProguard {
    public int id;
    public String name;
    public int total;
    public int duration;
    public int needScore;
}
