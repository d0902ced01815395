/*
 * Tree node for classification options. encySearchList holds child nodes of the same type, and
 * parentId refers to a parent's id.
 */
package com.rentavan.dropin.model.ency;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.io.Serializable;
import java.util.List;

public class EncyClassifyOptionBean implements AvoidProguard, Serializable {

    public int id;
    public String keyword;
    public int typeId;
    public int parentId;
    public List<EncyClassifyOptionBean> encySearchList;
}
