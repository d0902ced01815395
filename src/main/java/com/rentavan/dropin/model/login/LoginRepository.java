/*
 * Forwards the mobile login, captcha, weixincallback and mobile-binding calls unchanged to one
 * shared LoginApi proxy and returns its Observables. Only weixincallback takes a query map; the
 * other three take a request body.
 */
package com.rentavan.dropin.model.login;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class LoginRepository implements LoginApi {

    /**
     * Static, so it is created once at class initialisation and reused by all instances.
     */
    private static final LoginApi sAPI = new RxService().createObjectApi(LoginApi.class);


    @Override
    public Observable<DataResponse<LoginResponseData>> loginByMobile(RequestBody route) {
        return sAPI.loginByMobile(route);
    }

    @Override
    public Observable<DataResponse<String>> regCaptcha(RequestBody route) {
        return sAPI.regCaptcha(route);
    }

    @Override
    public Observable<DataResponse<LoginResponseData>> weixincallback(Map<String, Object> params) {
        return sAPI.weixincallback(params);
    }

    @Override
    public Observable<DataResponse<String>> bindMobile(RequestBody route) {
        return sAPI.bindMobile(route);
    }
}
