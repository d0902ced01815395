/*
 * Retrofit interface for two POST endpoints: a form-encoded login whose map entries become form
 * fields, and a public-key request, each returning the raw response body as a String Observable.
 */
package com.rentavan.dropin.main.login;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {
    /***
     * 登录
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("webUser/aPLogin.action")
    Observable<String> login(@FieldMap Map<String, Object> params);

    /***
     * 获取公钥
     * @return
     */
    @POST("webUser/getPublicKey.action")
    Observable<String> getPublicKey();
}
