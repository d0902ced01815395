/*
 * Declares Retrofit endpoints for mobile sign-in, captcha requests, weixincallback sign-in and
 * mobile binding. Each returns an RxJava Observable of the shared DataResponse wrapper.
 */
package com.rentavan.dropin.model.login;

import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Sign-in endpoints, beside the other app/auth/ ones. The bodies are JSON built by the caller.
 */
public interface LoginApi {

    /**
     * Sign-in calls return LoginResponseData, while regCaptcha and bindMobile return a plain
     * String payload.
     */
    @POST("app/auth/loginByMobile")
    Observable<DataResponse<LoginResponseData>> loginByMobile(@Body RequestBody route);

    @POST("app/auth/regCaptcha")
    Observable<DataResponse<String>> regCaptcha(@Body RequestBody route);

    /**
     * Unlike the others this is a GET, and its parameters travel as a query string built from the
     * map.
     */
    @GET("app/auth/weixincallback")
    Observable<DataResponse<LoginResponseData>> weixincallback(@QueryMap Map<String, Object> params);

    @POST("app/auth/bindMobile")
    Observable<DataResponse<String>> bindMobile(@Body RequestBody route);
}
