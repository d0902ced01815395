/*
 * Retrofit endpoints for the encyclopedia section. They cover card data, the classification tree
 * and its search options, filtered and searched paged listings, collecting an entry, and loading
 * an entry's header. Together the last two carry its collect state.
 */
package com.rentavan.dropin.model.ency;

import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface EncyApi {
    @GET("app/ency/queryEncyCard")
    Observable<DataResponse<List<EncyBean>>> queryEncyCardData();

    @GET("app/ency/queryEncySearch")
    Observable<DataResponse<EncyClassifyResponseData>> queryEncyClassifyData();

    /**
     * The caller builds the RequestBody itself; these headers declare JSON for both the request
     * and the reply.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("app/ency/searchChildPage")
    Observable<DataResponse<EncyListResponseData>> getEncyClassifyListData(@Body RequestBody data);

    @GET("app/ency/getPageParam")
    Observable<DataResponse<List<EncyClassifyOptionBean>>> queryEncySearchClassifyData();

    /**
     * The map supplies search and paging parameters; the reply uses the same paged list type as
     * the classify listing.
     */
    @GET("app/ency/queryEncyByPage")
    Observable<DataResponse<EncyListResponseData>> searchEncy(@QueryMap Map<String, Object> data);

    /**
     * Sent as a GET with dataId and typeId as query parameters; the reply payload is a plain
     * string.
     */
    @GET("app/collect/collectEncy")
    Observable<DataResponse<String>> collectEncy(@Query("dataId") int dataId, @Query("typeId") int typeId);

    /**
     * Takes the same dataId and typeId pair as collectEncy; the reply carries the isCollect flag
     * for that entry.
     */
    @GET("app/ency/getEncyHead")
    Observable<DataResponse<EncyCollectResponseData>>  loadEncyCollectData(@Query("dataId") int dataId, @Query("typeId") int typeId);
}
