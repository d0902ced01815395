/*
 * Declares one GET that sends each map entry as a query parameter and returns news grouped by
 * date.
 */
package com.rentavan.dropin.model.news;

import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface NewsApi {

    @GET("app/article/getNewsForDay")
    Observable<DataResponse<NewsResponseData>> queryNewsData(@QueryMap Map<String, Object> params);

}
