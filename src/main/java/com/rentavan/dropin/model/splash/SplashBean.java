package com.rentavan.dropin.model.splash;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.google.gson.annotations.SerializedName;

/**
 * Splash
 * "createBy": 1,
 * "createTime": "2020-12-16 17:50:20",
 * "default": false,
 * "dictCode": 8,
 * "dictLabel": "进入数交所",
 * "dictSort": 4,
 * "dictType": "splash",
 * "dictValue": "url",
 * "isDefault": "N",
 * "status": "0"
 */
public class SplashBean implements AvoidProguard {
    public String dictType;
    public String status;
    public String createTime;
    public String dictValue;
    public String dictLabel;
    /**
     * The sample sends createBy as a number. Gson reads it into this String.
     */
    public String createBy;
    public int dictCode;
    public String isDefault;
    public int dictSort;
    /**
     * default is a Java keyword, so the JSON key maps onto defaultX.
     */
    @SerializedName("default")
    public boolean defaultX;
}
