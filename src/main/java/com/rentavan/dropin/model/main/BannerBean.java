/*
 * Holds one banner's picture, link, start and end times, order number and enabled flag. The
 * jumpInfo and linkArticleId fields describe where the banner points.
 */
package com.rentavan.dropin.model.main;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.common.JumpInfoBean;

public class BannerBean implements AvoidProguard {

    public String content;
    public String createTime;
    public int enabled;
    public String endTime;
    public int id;
    public String link;
    public String name;
    public int orderNum;
    public String picture;
    public int position;
    public String startTime;
    public String updateTime;
    public int linkArticleId;//跳转文章

    public JumpInfoBean jumpInfo;


}
