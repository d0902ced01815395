/*
 * Holds one comment as sent by the server, with its music attachment kept as flat fields.
 * getMusicData gathers those fields into a MusicBean that the audio side can use, marked as coming
 * from a comment.
 */
package com.rentavan.dropin.model.post.comment;

import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.model.post.MusicBean;

/**
 * 评论
 */
public class CommentBean implements AvoidProguard {

    public int id;
    public int typeId;
    public int articleId;
    public int parentId;
    public String content;
    public int memberId;
    public int replyMemberId;
    public String createTime;
    public int deleted;
    public int articleMemberId;
    public String picture;
    public int hasMusic;
    public String musicAuthor;
    public String musicCover;
    public String musicLinkUrl;
    public String musicName;
    public String musicOriginLinkUrl;
    public int musicTypeId;

    /**
     * Builds a new MusicBean on each call, copying articleId and the music fields. musicId is left
     * empty and sourceType is fixed to "2", the comment code in the source legend. hasMusic is not
     * read here, so the caller decides whether the comment carries music.
     */
    public MusicBean getMusicData() {
        MusicBean musicBean = new MusicBean();
        /*主键id*/
        musicBean.musicId="";
        /*文章id*/
        musicBean.articleId=articleId;
        /*音频作者*/
        musicBean.artist=musicAuthor;
        /*音频名称*/
        musicBean.title=musicName;
        /*封面*/
        musicBean.pic=musicCover;
        /*转码url*/
        musicBean.src=musicLinkUrl;
        /*原始url*/
        musicBean.originalUrl=musicOriginLinkUrl;
        /*版权类型*/
        musicBean.typeId=musicTypeId;
        /*音频来源：1：文章,2：评论，3：日更，4：频道，5：专辑*/
        musicBean.sourceType = "2";

        return musicBean;
    }
}
