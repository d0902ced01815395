/*
 * Holds one feedback category with its display name, code and selection flag.
 */
package com.rentavan.dropin.model.feedback;

import com.rentavan.dropin.common.proguard.AvoidProguard;

/**
 * 1:平台角度的建议，2:对平台故障的反馈
 */
public class FeedbackTypeBean implements AvoidProguard{

    public String name;
    public int code;
    public boolean isSelected;

}
