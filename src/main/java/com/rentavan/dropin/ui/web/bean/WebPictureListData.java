/*
 * Wraps a list of picture entries, each holding a url string and an isAct int that defaults to 0.
 */
package com.rentavan.dropin.ui.web.bean;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

public class WebPictureListData implements AvoidProguard {

    public List<WebPictureBean> list;

    public static class WebPictureBean implements AvoidProguard {

        public int isAct = 0;

        public String url;

    }
}
