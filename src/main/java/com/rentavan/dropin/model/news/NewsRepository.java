/*
 * Forwards the news query unchanged to one static NewsApi proxy. The proxy is built once when the
 * class initialises and is shared by all instances.
 */
package com.rentavan.dropin.model.news;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.Map;

public class NewsRepository implements NewsApi{

    private static final NewsApi sAPI = new RxService().createObjectApi(NewsApi.class);

    @Override
    public Observable<DataResponse<NewsResponseData>> queryNewsData(Map<String, Object> params) {
        return sAPI.queryNewsData(params);
    }
}
