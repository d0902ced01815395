/*
 * Describes one music track, with its title, artist, cover, play address and download URL, and
 * links it to its source item.
 */
package com.rentavan.dropin.model.post;

import com.rentavan.dropin.common.proguard.AvoidProguard;

public class MusicBean implements AvoidProguard {

    /**
     * String codes meant for sourceType: "1" for a post and "2" for a comment.
     */
    public static final String SOURCE_TYPE_POST = "1";
    public static final String SOURCE_TYPE_COMMENT = "2";

    public String musicId;
    public int typeId;
    public int articleId;
    public String sourceType;

    public String id;
    public String pic;
    public String title;//音乐名称
    public String artist;//歌手
    public String src;//播放地址

    //下载使用
    public String originalUrl;
}
