/*
 * Holds one browsing-history entry. The constants give the codes for post, topic, encyclopedia and
 * audio from the legend above them, and code 0 for the combined view has no constant. typeId,
 * typeUp and sourceType carry the status, post-kind and audio-source codes described next to each
 * field.
 */
package com.rentavan.dropin.model.recent;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.user.UserBean;

/**
 * 浏览实体
 */
public class RecentBean implements AvoidProguard {
    /**
     * 0:最近浏览
     * 1：帖子
     * 3：圈子
     * 10：百科
     * 80：音频
     */
    public static final int TYPE_RECENT_POST = 1;
    public static final int TYPE_RECENT_TOPIC = 3;
    public static final int TYPE_RECENT_ENCY = 10;
    public static final int TYPE_RECENT_MUSIC = 80;

    public UserBean author;
    public String createTime;
    public String id;
    public String authorName;
    public String descriptions;
    public String title;
    public String picture;
    public String url;
    public int type;
    public int sourceId;
    //1:待审核，2：审核通过，3：审核拒绝 ，4:审核由通过到拒绝，5:草稿 ， 6:用户删除； 9：系统删除（文章，频道）
    public int typeId;
    //文章帖子类型：文字(1)，图片(2)，视频，文章编辑富文本(4),接力(8),纯音频(16)
    public int typeUp;
    //	1：文章,2：评论，3：日更，4：频道，5：专辑
    public String sourceType;
}
