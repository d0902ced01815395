/*
 * Filter fields; typeId and parentId start at -1 and keyword at null until they are set.
 */
package com.rentavan.dropin.model.ency;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class EncyOptionRequestData implements AvoidProguard {
    public int typeId = -1;
    public int parentId = -1;
    public String keyword;
}
