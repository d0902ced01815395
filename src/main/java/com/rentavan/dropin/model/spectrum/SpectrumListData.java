/*
 * One named group of spectrum badges, with its SpectrumBean list.
 */
package com.rentavan.dropin.model.spectrum;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

/**
 * 频谱
 */
public class SpectrumListData implements AvoidProguard {
    public String name;
    public List<SpectrumBean> value;
}
