/*
 * One numbered page of comments, giving the total, the page count and the CommentData records.
 */
package com.rentavan.dropin.model.post.comment;

import com.rentavan.dropin.common.proguard.AvoidProguard;

import java.util.List;

public class CommentListResponseData implements AvoidProguard {
    public int pages;
    public int total;
    public List<CommentData> records;
}
