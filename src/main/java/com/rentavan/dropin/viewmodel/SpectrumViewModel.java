/*
 * Loads spectrum list pages and per-item child lists from SpectrumRepository and publishes each
 * result as a Status in its own LiveData. Both loaders run the repository call on the io
 * scheduler, switch to the main thread, and post ok, empty or a fixed error message. The top-level
 * list is posted as ok without looking at its contents, while the child list is checked for
 * entries first. Repeated calls post again into the same LiveData, so whichever reply arrives last
 * is what observers hold.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.spectrum.SpectrumBean;
import com.rentavan.dropin.model.spectrum.SpectrumListResponseData;
import com.rentavan.dropin.model.spectrum.SpectrumRepository;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SpectrumViewModel extends AndroidViewModel {

    private SpectrumRepository repository;
    private MutableLiveData<Status<SpectrumListResponseData>> spectrumListLiveData;
    private MutableLiveData<Status<List<SpectrumBean>>> spectrumChildListLiveData;

    public SpectrumViewModel(@NonNull Application application) {
        super(application);
        repository = new SpectrumRepository();
        spectrumListLiveData = new MutableLiveData<>();
        spectrumChildListLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<SpectrumListResponseData>> getSpectrumListLiveData() {
        return spectrumListLiveData;
    }

    public MutableLiveData<Status<List<SpectrumBean>>> getSpectrumChildListLiveData() {
        return spectrumChildListLiveData;
    }

    /**
     * pageNum goes to the repository unchanged. This path never posts empty, so observers must
     * judge an empty page from the data itself.
     */
    public void getSpectrumListData(int pageNum) {
        repository.getSpectrumListData(pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<SpectrumListResponseData>>() {
                    @Override
                    public void accept(DataResponse<SpectrumListResponseData> response) throws Exception {
                        spectrumListLiveData.postValue(Status.ok(response.data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        spectrumListLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * id and pageNum are forwarded as they are. A child list with no entries posts empty instead
     * of ok, so observers never receive an ok status with an empty list from this method.
     */
    public void getSpectrumChildListData(int id, int pageNum) {
        repository.getSpectrumChildListData(id, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<SpectrumBean>>>() {
                    @Override
                    public void accept(DataResponse<List<SpectrumBean>> listDataResponse) throws Exception {
                        if (CollectionUtil.isNotEmpty(listDataResponse.data)) {
                            spectrumChildListLiveData.postValue(Status.ok(listDataResponse.data));
                        } else {
                            spectrumChildListLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any Throwable, including one thrown inside the success consumer, ends
                        // here as an error status with the fixed message.
                        spectrumChildListLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }
}
