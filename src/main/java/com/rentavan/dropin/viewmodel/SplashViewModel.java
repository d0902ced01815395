/*
 * Fetches splash-screen entries and app configuration from SplashRepository and exposes each one
 * as a Status in LiveData for the splash screen to observe. Both loads run on the io scheduler,
 * are observed on the main thread and post into their own LiveData, so the two can be started in
 * either order or together. Failures post an error status with no message. The config request
 * sends fixed os and version values built inside loadConfigData.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.splash.ConfigBean;
import com.rentavan.dropin.model.splash.SplashBean;
import com.rentavan.dropin.model.splash.SplashRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashViewModel extends AndroidViewModel {

    private SplashRepository splashRepository;
    private MutableLiveData<Status<List<SplashBean>>> splashLiveData;
    private MutableLiveData<Status<ConfigBean>> configLiveData;

    public SplashViewModel(@NonNull Application application) {
        super(application);
        splashRepository = new SplashRepository();
        splashLiveData = new MutableLiveData<>();
        configLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<List<SplashBean>>> getSplashLiveData() {
        return splashLiveData;
    }

    public MutableLiveData<Status<ConfigBean>> getConfigLiveData() {
        return configLiveData;
    }

    public void loadSplashData() {
        splashRepository.loadSplashData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<SplashBean>>>() {
                    @Override
                    public void accept(DataResponse<List<SplashBean>> listDataResponse) throws Exception {
                        // A null response, null data and an empty list all post empty, and only a
                        // list with entries posts ok.
                        if (listDataResponse == null || listDataResponse.data == null || listDataResponse.data.isEmpty()) {
                            splashLiveData.postValue(Status.empty());
                        } else {
                            splashLiveData.postValue(Status.ok(listDataResponse.data));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error carries no message, so observers get no text for any kind of
                        // failure.
                        splashLiveData.postValue(Status.error());
                    }
                });
    }

    public void loadConfigData() {
        Map<String, Object> configMap = new HashMap<>();
        // Both values are literals, so every config request sends the same pair no matter which
        // build is installed.
        configMap.put("os", "Android");
        configMap.put("version", "1.2.3");

        splashRepository.loadConfigData(configMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<ConfigBean>>() {
                    @Override
                    public void accept(DataResponse<ConfigBean> configBeanDataResponse) throws Exception {
                        // Only null data counts as empty, so any non-null config posts ok, however
                        // few fields it has filled.
                        if (configBeanDataResponse.data != null) {
                            configLiveData.postValue(Status.ok(configBeanDataResponse.data));
                        } else {
                            configLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        configLiveData.postValue(Status.error());
                    }
                });
    }

}
