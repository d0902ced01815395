package com.rentavan.dropin.model.topic;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.ency.EncyBean;

import java.io.Serializable;

/**
 * Numeric fields are int, so an absent key reads as 0. parentId of 0 cannot be told apart from a
 * missing one.
 */
public class TopicBean implements AvoidProguard, Serializable {
    /*
   articleNum	Number	文章量	否
   attentionNum	Number	关注数	否
   description	String	描述	否
   id	Number	主题id	否
   isAttention	Boolean	是否关注该主体	否
   isHot	Number	是否设置热门：0否；1是	否
   level	String	讲师级别等级:V1-V9	否
   logo	String	logo	否
   name	String	名称	否
   parentId	Number	上级id	否
   shortName	String	主题名称	否
   sortOrder	Number	排序值	否
     */

    public int articleNum;
    public int attentionNum;
    public String description;
    public int extensionParentId;
    public int id;
    public boolean isAttention;
    /**
     * Holds 0 or 1 per the table, not a boolean, unlike isAttention. Compare it with 1.
     */
    public int isHot;
    public String level;
    public String logo;
    public String name;
    public int parentId;
    public String shortName;
    public int sortOrder;
    /**
     * Nested object. It stays null when the response carries no ency.
     */
    public EncyBean ency;//百科

}
