/*
 * One batch of post comments with an int lastId, a total and the CommentData list, but no page
 * count.
 */
package com.rentavan.dropin.model.post.comment;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

public class PostCommentListResponseData implements AvoidProguard {
    public int lastId;
    public int total;
    public List<CommentData> commentVoList;
}
