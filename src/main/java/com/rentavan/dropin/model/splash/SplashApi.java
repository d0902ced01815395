package com.rentavan.dropin.model.splash;

import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 开屏AppConfig获取
 */
public interface SplashApi {
    /***
     *  引导页
     */
    @GET("app/home/dictType/splash")
    Observable<DataResponse<List<SplashBean>>> loadSplashData();

    /***
     *  加载所有配置数据
     */
    @GET("app/home/init")
    Observable<DataResponse<ConfigBean>> loadConfigData(@QueryMap Map<String, Object> params);
}
