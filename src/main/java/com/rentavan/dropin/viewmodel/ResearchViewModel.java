/*
 * Fetches one research data object through ResearchRepository and posts it into researchLiveData
 * as a Status for the UI. The request runs on the io scheduler and its result is observed on the
 * main thread. A non-null body posts ok, a null body posts empty, and a thrown error posts error
 * with a fixed network message.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.research.ResearchRepository;
import com.rentavan.dropin.model.research.ResearchResponseData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ResearchViewModel extends AndroidViewModel {
    /**
     * Created in the constructor; the only data source of this view model.
     */
    private ResearchRepository researchRepository;
    private MutableLiveData<Status<ResearchResponseData>> researchLiveData;

    public ResearchViewModel(@NonNull Application application) {
        super(application);
        researchRepository = new ResearchRepository();
        researchLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<ResearchResponseData>> getResearchLiveData() {
        return researchLiveData;
    }

    /**
     * Sends an empty parameter map, so every call asks for the same data. The success flag is not
     * read: a failed answer with a body still posts ok.
     */
    public void getResearchData() {
        researchRepository.getResearchData(new HashMap<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<ResearchResponseData>>() {
                    @Override
                    public void accept(DataResponse<ResearchResponseData> response) throws Exception {
                        if (response.data != null) {
                            researchLiveData.postValue(Status.ok(response.data));
                        } else {
                            researchLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        researchLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }
}
