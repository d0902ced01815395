package com.rentavan.dropin.model.research;

import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 精选
 */
public interface ResearchApi {
    /***
     *  精选数据
     */
    @GET("app/search/research")
    Observable<DataResponse<ResearchResponseData>> getResearchData(@QueryMap Map<String, Object> params);
}
