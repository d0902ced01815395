/*
 * Drives login: it requests a verification code for a mobile number, logs in with the mobile
 * number and that code, or logs in with a WeChat authorization code. The two mobile paths
 * serialise their fields into a JSON request body with Gson, while the WeChat path passes a plain
 * map. Each request goes through LoginRepository on the io scheduler, and its result comes back on
 * the main thread. There are two LiveData fields: one for the code request, and one shared by both
 * login paths, where whichever finishes last sets the value.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.login.LoginRepository;
import com.rentavan.dropin.model.login.LoginResponseData;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginViewModel extends AndroidViewModel {
    private LoginRepository loginRepository;
    /**
     * Holds ok with the server's data string when the code request succeeds, otherwise an error
     * with the server's msg or the fixed network text.
     */
    private MutableLiveData<Status<String>> verifyCodeLiveData;
    /**
     * Both login methods wrap the whole DataResponse in Status.ok, even when the server reports
     * failure, so observers must check the response's own success flag and msg.
     */
    private MutableLiveData<Status<DataResponse<LoginResponseData>>> loginLiveData;

    public LoginViewModel(@NonNull Application application) {
        super(application);
        loginRepository = new LoginRepository();
        verifyCodeLiveData = new MutableLiveData<>();
        loginLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<String>> getVerifyCodeLiveData() {
        return verifyCodeLiveData;
    }

    public MutableLiveData<Status<DataResponse<LoginResponseData>>> getLoginLiveData() {
        return loginLiveData;
    }

    public void getVerifyCode(String mobile){
        Map<String,Object> map = new HashMap<>();
        map.put("mobile",mobile);
        // A new Gson is built on each call, and no state is kept between requests.
        Gson gson = new Gson();
        String strEntity = gson.toJson(map);
        // The map is sent as a JSON body with the UTF-8 charset, for example {"mobile":"<number>"}
        // for a single entry.
        RequestBody requestBody = RequestBody
                .create(
                        MediaType.parse("application/json;charset=UTF-8")
                        , strEntity);
        loginRepository.regCaptcha(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> bean) throws Exception {
                        if (bean.isSuccess()) {
                            verifyCodeLiveData.postValue(Status.ok(bean.data));
                        }else{
                            verifyCodeLiveData.postValue(Status.error(bean.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    public void login(String mobile,String codeText){
        Gson gson = new Gson();
        // HashMap keeps no key order, so the JSON may list code before mobile. JSON objects are
        // read by key name, so the order does not change the request.
        Map<String,Object> map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("code",codeText);
        String strEntity = gson.toJson(map);
        RequestBody requestBody = RequestBody
                .create(
                        MediaType.parse("application/json;charset=UTF-8")
                        , strEntity);
        loginRepository.loginByMobile(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<LoginResponseData>>() {
                    @Override
                    public void accept(DataResponse<LoginResponseData> bean) throws Exception {
                        // No success check is made here; the observer gets the raw response and
                        // decides.
                        loginLiveData.postValue(Status.ok(bean));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        loginLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Unlike the mobile paths, this hands the code to the repository as a Map rather than as a
     * prebuilt JSON body. Its result lands in the same LiveData as login().
     */
    public void wechatLogin(String code){
        Map<String,Object> map = new HashMap<>();
        map.put("code",code);
        loginRepository.weixincallback(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<LoginResponseData>>() {
                    @Override
                    public void accept(DataResponse<LoginResponseData> bean) throws Exception {
                        loginLiveData.postValue(Status.ok(bean));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Thrown errors post only the fixed text; the Throwable is dropped.
                        loginLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }
}
