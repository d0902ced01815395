package com.rentavan.dropin.model.user;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.io.Serializable;

public class ArtistBean implements AvoidProguard, Serializable {
    /*birthday	String	生日	否
    birthplace	String	出生地	否
    clickNum	Number	点击量	否
    content	String	详情	否
    createTime	String	创建时间	否
    id	Number		否
    name	String	姓名	否
    nationality	String	国籍	否
    originalName	String	原名	否
    picture	String	图片	否
    profession	String	职业	否*/
    public String birthday;
    public String birthplace;
    /**
     * clickNum and id are int, so an absent key leaves 0, indistinguishable from a real zero.
     */
    public int clickNum;
    public String content;
    /**
     * Kept as raw text and not parsed here.
     */
    public String createTime;
    public int id;
    public String name;
    public String nationality;
    public String originalName;
    public String picture;
    public String profession;
}
