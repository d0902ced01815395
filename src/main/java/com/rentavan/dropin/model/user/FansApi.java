/*
 * Declares the Retrofit endpoints for follow relations. The fans and idols of the current user or
 * of another member are each paged through a query map and come back as a RowsResponse of
 * FansBean. Toggling a follow and checking follow status are keyed by idolId and return a
 * DataResponse with a String payload.
 */
package com.rentavan.dropin.model.user;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RowsResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface FansApi {

    /**
     * 我的粉丝列表
     */
    @GET("app/fans/fansList")
    Observable<RowsResponse<FansBean>> getMyFansList(@QueryMap Map<String, Object> params);

    /**
     * 我的偶像列表
     */
    @GET("app/fans/idolList")
    Observable<RowsResponse<FansBean>> getMyIdolList(@QueryMap Map<String, Object> params);

    /**
     * 查看别人的粉丝列表
     */
    @GET("app/fans/fansListOtherPerson")
    Observable<RowsResponse<FansBean>> getOtherFansList(@QueryMap Map<String, Object> params);

    /**
     * 查看别人的偶像列表
     */
    @GET("app/fans/idolListOtherPerson")
    Observable<RowsResponse<FansBean>> getOtherIdolList(@QueryMap Map<String, Object> params);

    /**
     * 关注或取消关注
     */
    @GET("app/fans/attention")
    Observable<DataResponse<String>> attention(@Query("idolId") int idolId);

    /**
     * 判断是否关注
     */
    @GET("app/fans/isAttention")
    Observable<DataResponse<String>> isAttention(@Query("idolId") int idolId);

}
