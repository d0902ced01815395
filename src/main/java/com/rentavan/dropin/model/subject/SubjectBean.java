package com.rentavan.dropin.model.subject;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.util.StringUtil;

import java.io.Serializable;

/**
 * Fields are public and named as in the key table above. A key missing from the response leaves
 * null or 0.
 */
public class SubjectBean implements AvoidProguard, Serializable {
    /*
    category	String	专题类型：official-官方专题	否
    descriptions	String	描述	否
    id	Number	id	否
    logo	String	缩略图logo	否
    name	String	主标题	否
    pic	String	图片	否
    type	Number	"类型：1-url；2-文章；3-百科；"	否
    url	String	地址	否*/

    public String category;
    public String descriptions;
    public int id;
    public String logo;
    public String name;
    public String pic;
    public int type;
    public String url;
    public String h5Url;

    /**
     * Only name and pic are checked. A subject with a url or type but no pic still fails.
     */
    public boolean isValid() {
        return !StringUtil.isEmpty(name) && !StringUtil.isEmpty(pic);
    }
}
