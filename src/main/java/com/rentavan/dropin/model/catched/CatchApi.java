/*
 * Retrofit declarations that fetch a user's collected items as RxJava observables. All three hit
 * the same collect endpoint, and a fixed dropinType query value tells them apart. Each one maps
 * the reply to its own list payload type.
 */
package com.rentavan.dropin.model.catched;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.ency.EncyListResponseData;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.model.topic.TopicListResponseData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CatchApi {

    /**
     * Each entry in the map is added as a further query parameter beside the fixed dropinType
     * value in the path.
     */
    @GET("app/collect/queryCollectPage?dropinType=1")
    Observable<DataResponse<PostListResponseData>> getCatchPostList(@QueryMap Map<String, Object> data);

    @GET("app/collect/queryCollectPage?dropinType=3")
    Observable<DataResponse<TopicListResponseData>> getCatchTopicList(@QueryMap Map<String, Object> data);

    @GET("app/collect/queryCollectPage?dropinType=10")
    Observable<DataResponse<EncyListResponseData>> getCatchEncyList(@QueryMap Map<String, Object> data);
}
