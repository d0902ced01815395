/*
 * Implements every PostApi call by handing its arguments unchanged to one shared proxy and
 * returning that proxy's Observable. The paths, query names and headers come from the PostApi
 * declarations. The repository keeps no state apart from the proxy, so separate instances behave
 * the same.
 */
package com.rentavan.dropin.model.post;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.post.comment.CommentData;
import com.rentavan.dropin.model.post.comment.CommentListResponseData;
import com.rentavan.dropin.model.post.comment.PostCommentListResponseData;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.QueryMap;

public class PostRepository implements PostApi {

    /**
     * Static, so it is built once on class initialisation and reused by all instances.
     */
    private static final PostApi sAPI = new RxService().createObjectApi(PostApi.class);

    @Override
    public Observable<DataResponse<ArticleBean>> getPostDetail(int id) {
        return sAPI.getPostDetail(id);
    }

    @Override
    public Observable<DataResponse<String>> collectPost(int articleId) {
        return sAPI.collectPost(articleId);
    }

    @Override
    public Observable<DataResponse<String>> praise(RequestBody route) {
        return sAPI.praise(route);
    }

    @Override
    public Observable<DataResponse<String>> deletePost(int id) {
        return sAPI.deletePost(id);
    }

    @Override
    public Observable<DataResponse<String>> deleteComment(int id) {
        return sAPI.deleteComment(id);
    }

    @Override
    public Observable<DataResponse<CommentData>> addComment(RequestBody route) {
        return sAPI.addComment(route);
    }

    @Override
    public Observable<DataResponse<PostCommentListResponseData>> getCommentList(Map<String, Object> params) {
        return sAPI.getCommentList(params);
    }

    @Override
    public Observable<DataResponse<CommentListResponseData>> getMessageCommentList(Map<String, Object> params) {
        return sAPI.getMessageCommentList(params);
    }

    @Override
    public Observable<DataResponse<MusicBean>> parseMusicData(String param) {
        return sAPI.parseMusicData(param);
    }

    @Override
    public Observable<DataResponse<String>> recommendArticle(RequestBody route) {
        return sAPI.recommendArticle(route);
    }

    @Override
    public Observable<DataResponse<String>> reportPostAnswerRecord(String id,String subjectId){
        // id is sent as the optionId query parameter and subjectId under its own name, so swapping
        // the arguments would send the wrong values.
        return sAPI.reportPostAnswerRecord(id,subjectId);
    }

    @Override
    public Observable<DataResponse<PostResponse>> getArticleList(@QueryMap Map<String,Object> params){
        // The interface's @QueryMap turns each map entry into a query parameter, and the response
        // holds the banners plus one page of articles.
        return sAPI.getArticleList(params);
    }
}
