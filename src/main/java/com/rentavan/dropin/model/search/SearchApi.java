package com.rentavan.dropin.model.search;

import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 搜索API
 */
public interface SearchApi {
    /***
     *  搜索
     */
    @GET("app/search/searchAll")
    Observable<DataResponse<SearchResponseData>> searchAll(@Query("keyword") String keyword);
    /***
     *  热门搜索接口
     */
    @GET("app/search/searchHot")
    Observable<DataResponse<List<String>>> getSearchHotData();
    /***
     * 搜索联想词-搜索输入
     * 联想词 history—历史
         user—用户
         encyclopedia—百科
     */
    @GET("app/search/suggestAll")
    Observable<DataResponse<List<String>>> getSearchSuggestionData(@QueryMap Map<String, Object> params);
}
