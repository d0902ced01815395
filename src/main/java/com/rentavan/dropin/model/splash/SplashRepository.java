/*
 * Passes the splash and init-config requests to one static proxy built when the class loads. The
 * config params go unchanged into the query map, and the ConfigBean reply type has no fields.
 */
package com.rentavan.dropin.model.splash;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 数据仓库
 */
public class SplashRepository implements SplashApi {
    private static final SplashApi sAPI = new RxService().createObjectApi(SplashApi.class);

    @Override
    public Observable<DataResponse<List<SplashBean>>> loadSplashData() {
        return sAPI.loadSplashData();
    }

    @Override
    public Observable<DataResponse<ConfigBean>> loadConfigData(Map<String, Object> params) {
        return sAPI.loadConfigData(params);
    }
}
