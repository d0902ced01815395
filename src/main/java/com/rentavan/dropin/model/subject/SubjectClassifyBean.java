package com.rentavan.dropin.model.subject;

import com.rentavan.dropin.common.proguard.AvoidProguard;

/**
 * Pairs a display label (name) with its classify value, per the table above.
 */
public class SubjectClassifyBean implements AvoidProguard {

    /*
    name	String	品牌分类文案	Lower
    value	String	品牌分类值	vogue
    */
    public String name;
    public String value;
}
