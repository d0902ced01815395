/*
 * Declares the Retrofit endpoints for topics: child lists in a bare-list form and a paged v1_0
 * form, topic detail, collecting a topic, and search by name. Most calls take a query map whose
 * entries become query parameters, while search takes the name and paging as explicit values.
 */
package com.rentavan.dropin.model.topic;

import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * TopicRepository implements this by delegation, so a new endpoint needs a matching forwarding
 * method there.
 */
public interface TopicApi {


    /**
     * 根据（上）级主题筛选子主题
     *
     * @param filter 见api文档
     * @return 子主题列表
     */
    @GET("app/channel/childList?")
    Observable<DataResponse<List<TopicBean>>> getTopicChildList(@QueryMap Map<String, Object> filter);


    /**
     * v1_0/接口直接分页返回数据
     */
    @GET("app/channel/v1_0/childList")
    Observable<DataResponse<TopicListResponseData>> getPageTopicChildList(@QueryMap Map<String, Object> filter);

    /**
     * 主题查询
     *
     * @param filter 见api文档
     * @return 主题详情
     */
    @GET("app/channel/detail?")
    Observable<DataResponse<TopicBean>> getTopicDetail(@QueryMap Map<String, Object> filter);

    /**
     * 主题收藏
     *
     * @param filter 见api文档
     */
    @GET("app/channel/collectChannel?")
    Observable<DataResponse<String>> collectTopic(@QueryMap Map<String, Object> filter);


    /**
     * 主题查询
     *
     * @param pageNum  页码
     * @param pageSize 每页数量
     */
    @GET("app/channel/channelMiniPage")
    Observable<DataResponse<TopicListResponseData>> searchTopic(@Query("name") String name, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize
    );
}
