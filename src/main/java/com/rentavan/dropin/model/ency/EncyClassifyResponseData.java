/*
 * Holds the top-level classification option list returned by queryEncyClassifyData.
 */
package com.rentavan.dropin.model.ency;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

public class EncyClassifyResponseData implements AvoidProguard {
    public List<EncyClassifyOptionBean> EncySearchVo;
}
