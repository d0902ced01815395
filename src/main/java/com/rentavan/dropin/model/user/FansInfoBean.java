/*
 * Holds one follow link's ids, creation time and relation code, carried as FansBean.fansInfo.
 */
package com.rentavan.dropin.model.user;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class FansInfoBean implements AvoidProguard {
    public int id;
    public int memberId;
    public int relation;
    public int fansId;
    public String createTime;
}
