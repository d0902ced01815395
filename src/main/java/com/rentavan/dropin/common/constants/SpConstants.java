package com.rentavan.dropin.common.constants;

/**
 * <p>函数：sp存储的相关常量</p>
 * <p>描述：sp相关常量</p>
 */
public class SpConstants {

    //是否同意隐私协议
    public static final String KEY_IS_PRIVACY_AGREED = "isPrivacyAgreed";
    //动态tab index
    public static final String KEY_DYNAMIC_TAB_INDEX = "dynamicTabIndex";
}
