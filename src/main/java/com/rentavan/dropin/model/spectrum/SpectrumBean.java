package com.rentavan.dropin.model.spectrum;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.io.Serializable;

/**
 * 频谱
 * "dptId": 1,
 * "name": "话痨",
 * "descriptions": "过度无聊追剧患者,常年话痨话多",
 * "dptdId": 1,
 * "id": 1,
 * "pid": 6,
 * "examPaperId": 53,
 * "acquired": true,
 * "acquiredTime": "2020-10-29T08:14:54.000+0000"
 */
public class SpectrumBean implements AvoidProguard, Serializable {
    /**
     * Also Serializable, so every field must stay serializable. All fields are primitives or
     * String.
     */
    public int dptId;
    public int dptdId;
    public int id;
    public int pid;
    public int examPaperId;
    public String name;
    public String logo;
    public String logoNot;
    public String descriptions;
    public boolean acquired;
    public String acquiredTime;
    public int level;
}
