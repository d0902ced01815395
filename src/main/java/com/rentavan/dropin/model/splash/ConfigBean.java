package com.rentavan.dropin.model.splash;

import com.rentavan.dropin.common.proguard.AvoidProguard;

/**
 * 配置数据
 */
public class ConfigBean implements AvoidProguard {
}
