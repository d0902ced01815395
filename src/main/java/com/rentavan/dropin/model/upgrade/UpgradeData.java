package com.rentavan.dropin.model.upgrade;

import com.rentavan.dropin.common.proguard.AvoidProguard;

/**
 * 升级使用的版本信息
 */
public class UpgradeData implements AvoidProguard {

   /* "lastVerStrNum":"1.3.4",
            "lastVerNum":10000,
            ”tag”:”新增功能xxx\n修复BUGxxx\n。。。 。。。。”,
            “update”true,
            “url”:xxxxx*/

    //最新的版本号
    public String lastVerStrNum;

    //最新的数字号
    public int lastVerNum;

    //更新的功能描述文字建议原样显示，特化显示也可以，主要把换行符\n特化显示下
    public String tag;

    //是否有更新 （更新了不一定升级的检测，并且该检测完全由后台判断，别再由前端重复判断是否更新，容易出错）
    public boolean update;

    //安装包的下载地址，如果有需要可以更新时弹窗，点击“更新”后可以尝试获取下载地址，没有客户端也能下载的那种
    public String url;

}
