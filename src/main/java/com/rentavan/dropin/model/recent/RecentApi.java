package com.rentavan.dropin.model.recent;

import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 最近浏览
 */
public interface RecentApi {

    /**
     * 新增音频历史记录
     */
    @POST("app/his/addHisMusic")
    Observable<String> addMusicHistory(@Body RequestBody requestBody);
    /**
     * 最近浏览列表
     * topicType:
     * 0:最近浏览
     * 1：动态
     * 3：话题
     * 80：音频
     * 10：百科
     *
     */
    @GET("app/his/queryByPage")
    Observable<DataResponse<RecentResponseData>> getRecentListData(@QueryMap Map<String, Object> params);
    /**
     * 删除最近浏览全部
     */
    @POST("app/his/deleteHisAll")
    Observable<DataResponse<String>> deleteAllHistoryData();
    /**
     * 删除最近浏览
     */
    @POST("app/his/deleteHis")
    Observable<DataResponse<String>> deleteHistoryData(@Body RequestBody requestBody);
}
