/*
 * Wraps a list of MusicBean entries in one public field, marked AvoidProguard.
 */
package com.rentavan.dropin.ui.web.bean;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.post.MusicBean;

import java.util.List;

public class WebMusicListData implements AvoidProguard {

    public List<MusicBean> list;

}
