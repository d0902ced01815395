package com.rentavan.dropin.model.user;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.io.Serializable;

/**
 * Serializable, so fields must stay serializable types. An absent id key leaves 0.
 */
public class StyleBean implements AvoidProguard, Serializable {

    /*affectStyle	String	影响风格	否
    content	String	内容	否
    createTime	String	创建时间	否
    deriveStyle	String	衍生风格	否
    descriptions	String	描述	否
    id	String	id	否
    name	String	中文名称	否
    officialUrl	String	官方地址	否
    originalName	String	原名	否
    originalStyle	String	原风格	否
    representArtist	String	代表艺术家	否
    startAddress	String	起始地点	否
    startTimeText	String	开始-结束时间	否
    styleCategory	String	风格分类	否
    */

    public String affectStyle;
    public String content;
    public String createTime;
    public String deriveStyle;
    public String descriptions;
    public int id;
    public String name;
    public String officialUrl;
    /**
     * name holds the Chinese name per the table. originalName is the name in its own language.
     */
    public String originalName;
    public String originalStyle;
    public String representArtist;
    public String startAddress;
    /**
     * One text holding both start and end, for example a range. It is not split here.
     */
    public String startTimeText;
    public String styleCategory;
}
