package com.rentavan.dropin.model.post;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.post.comment.CommentData;
import com.rentavan.dropin.model.post.comment.CommentListResponseData;
import com.rentavan.dropin.model.post.comment.PostCommentListResponseData;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * With the RxJava adapter, each subscription sends the request again. recommendArticle sets no
 * JSON header, so its content type comes from the RequestBody itself. getArticleList sends
 * Cache-Control no-cache,no-store so responses are neither reused nor kept.
 */
public interface PostApi {


    /**
     * The id is sent as the id query parameter.
     */
    @GET("app/article/v1_0/detail")
    Observable<DataResponse<ArticleBean>> getPostDetail(@Query("id") int id);


    /**
     * Sent as a GET with articleId as a query parameter.
     */
    @GET("app/collect/collect")
    Observable<DataResponse<String>> collectPost(@Query("articleId") int articleId);


    /**
     * This header declares the raw body as JSON, so the caller must build it as JSON text.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("app/praise/submit")
    Observable<DataResponse<String>> praise(@Body RequestBody route);

    //删除帖子
    @GET("app/article/delete?")
    Observable<DataResponse<String>> deletePost(@Query("id") int id);


    //删除评论
    @GET("app/comment/delete?")
    Observable<DataResponse<String>> deleteComment(@Query("id") int id);

    /**
     * Same header rule as praise: the body must be JSON text.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("app/comment/submit")
    Observable<DataResponse<CommentData>> addComment(@Body RequestBody route);

    //获取评论列表数据
    @GET("app/comment/v1.1/listBySort")
    Observable<DataResponse<PostCommentListResponseData>> getCommentList(@QueryMap Map<String, Object> params);

    //获取消息中心评论数据
    @GET("app/message/getCommentPage")
    Observable<DataResponse<CommentListResponseData>> getMessageCommentList(@QueryMap Map<String, Object> params);


    //解析音乐
    @GET("app/analysis/music")
    Observable<DataResponse<MusicBean>> parseMusicData(@Query("param") String param);


    //上报用户常识题回答记录
    @GET("app/subject/addSubjectOptionUser")
    Observable<DataResponse<String>> reportPostAnswerRecord(@Query("optionId") String id,@Query("subjectId") String subjectId);



    //添加文章推荐
    @POST("app/article/recommendArticle")
    Observable<DataResponse<String>> recommendArticle(@Body RequestBody route);

    /**
     * 根据请求参数不同，分页获取文章数据
     *
     * content	内容关键字	query	false		string
     * channelId	频道id	query	false		string
     * typeId	文章类型id	query	false		string
     * articleType	文章类型(0.系统文章，1用户文章)	query	false		string
     * beginTime	开始时间	query	false		string
     * endTime	结束时间	query	false		string
     * keyword	关键字	query	false		string
     * memberId	用户id	query	false		integer
     * isFromRecommen	0  查询推荐文章 ;1  查询最新文章 2  查询热门文章	query	false		string
     * classifyId	频道文章分类id	query	false		string
     * pageNo	当前页码	query	false		integer
     * pageSize	分页面大小	query	false		integer
     *
     */
    @GET("app/article/list3")
    @Headers("Cache-Control: no-cache,no-store")
    Observable<DataResponse<PostResponse>> getArticleList(@QueryMap Map<String,Object> params);

}
