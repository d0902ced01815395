/*
 * Declares the feedback endpoints, each returning an RxJava Observable of a DataResponse. Both GET
 * calls send every map entry as a query parameter. The submit POST sends the given RequestBody as
 * its body, under JSON Content-Type and Accept headers.
 */
package com.rentavan.dropin.model.feedback;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 意见反馈接口
 */
public interface FeedbackApi {

    @GET("app/feedback/getCode")
    Observable<DataResponse<List<FeedbackTypeBean>>> getFeedbackTypeData(@QueryMap Map<String, Object> params);

    @GET("app/feedback/feedbackByPage")
    Observable<DataResponse<RecordsPageData<FeedbackBean>>> getFeedbackListData(@QueryMap Map<String, Object> params);

    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("app/feedback/v1_0/submit")
    Observable<DataResponse<String>> feedback(@Body RequestBody route);

}
