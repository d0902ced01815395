/*
 * Passes the featured-content query to a static proxy built once by createObjectApi. The params
 * map goes unchanged into the query string.
 */
package com.rentavan.dropin.model.research;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 精选
 */
public class ResearchRepository implements ResearchApi {
    private static final ResearchApi sAPI = new RxService().createObjectApi(ResearchApi.class);

    @Override
    public Observable<DataResponse<ResearchResponseData>> getResearchData(Map<String, Object> params) {
        return sAPI.getResearchData(params);
    }
}
