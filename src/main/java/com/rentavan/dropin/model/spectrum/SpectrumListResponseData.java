/*
 * The spectrum list result: a remark, a count and the named badge groups.
 */
package com.rentavan.dropin.model.spectrum;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

/**
 * 频谱
 */
public class SpectrumListResponseData implements AvoidProguard {
    public String remark;
    public int count;
    public List<SpectrumListData> List;
}
