/*
 * Public-field data holder with numeric ids, a mold value and picture, text and url strings; it
 * has no behavior.
 */
package com.rentavan.dropin.model.common;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class JumpInfoBean implements AvoidProguard {
    public int dataId;
    public int encyId;
    public int mold;
    public String pic;
    public String text;
    public int typeId;
    public String url;
}
