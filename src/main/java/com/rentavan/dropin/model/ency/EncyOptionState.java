/*
 * The same filter fields as the request data plus a selected flag; ids start at -1 and selected at
 * false.
 */
package com.rentavan.dropin.model.ency;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class EncyOptionState implements AvoidProguard {
    public int typeId = -1;
    public int parentId = -1;
    public String keyword;
    public boolean selected;
}
