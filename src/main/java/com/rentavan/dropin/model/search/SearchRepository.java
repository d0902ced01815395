/*
 * Passes each SearchApi call to one static proxy built when the class loads. The suggestion params
 * are forwarded unchanged as the query map.
 */
package com.rentavan.dropin.model.search;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class SearchRepository implements SearchApi {
    private static final SearchApi sApi = new RxService().createObjectApi(SearchApi.class);

    /**
     * The keywords argument is sent unchanged as the single "keyword" query parameter of the
     * search-all request.
     */
    @Override
    public Observable<DataResponse<SearchResponseData>> searchAll(String keywords) {
        return sApi.searchAll(keywords);
    }

    @Override
    public Observable<DataResponse<List<String>>> getSearchHotData() {
        return sApi.getSearchHotData();
    }

    @Override
    public Observable<DataResponse<List<String>>> getSearchSuggestionData(Map<String, Object> params) {
        return sApi.getSearchSuggestionData(params);
    }
}
