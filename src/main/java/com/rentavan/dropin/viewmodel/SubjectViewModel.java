/*
 * Serves subject categories, paged subject lists and subject detail pages from SubjectRepository,
 * each through its own Status LiveData. Every loader runs its repository call on the io scheduler,
 * observes on the main thread and posts ok, empty or an error with a fixed message. The list query
 * is built as a parameter map here, while the detail query passes its arguments to the repository
 * directly. The three streams are independent, so a screen can observe only the ones it needs.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.subject.SubjectBean;
import com.rentavan.dropin.model.subject.SubjectClassifyBean;
import com.rentavan.dropin.model.subject.SubjectDetailResponseData;
import com.rentavan.dropin.model.subject.SubjectRepository;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectViewModel extends AndroidViewModel {

    private SubjectRepository repository;
    private MutableLiveData<Status<List<SubjectClassifyBean>>> subjectClassifyLiveData;
    private MutableLiveData<Status<RecordsPageData<SubjectBean>>> subjectListLiveData;
    private MutableLiveData<Status<SubjectDetailResponseData>> subjectDetailListLiveData;

    public SubjectViewModel(@NonNull Application application) {
        super(application);
        repository = new SubjectRepository();
        subjectClassifyLiveData = new MutableLiveData<>();
        subjectListLiveData = new MutableLiveData<>();
        subjectDetailListLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<List<SubjectClassifyBean>>> getSubjectClassifyLiveData() {
        return subjectClassifyLiveData;
    }

    public MutableLiveData<Status<RecordsPageData<SubjectBean>>> getSubjectListLiveData() {
        return subjectListLiveData;
    }

    public MutableLiveData<Status<SubjectDetailResponseData>> getSubjectDetailListLiveData() {
        return subjectDetailListLiveData;
    }

    /**
     * A category list with no entries posts empty; otherwise the whole list posts ok.
     */
    public void getClassifyData() {
        repository.queryClassifyData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<SubjectClassifyBean>>>() {
                    @Override
                    public void accept(DataResponse<List<SubjectClassifyBean>> listDataResponse) throws Exception {
                        if (CollectionUtil.isNotEmpty(listDataResponse.data)) {
                            subjectClassifyLiveData.postValue(Status.ok(listDataResponse.data));
                        } else {
                            subjectClassifyLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        subjectClassifyLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Example: ("7", 2, 20) builds {category=7, pageNum=2, pageSize=20}. categoryId is sent as a
     * string while the page values stay Integers.
     */
    public void getSubjectListData(String categoryId, int pageNum, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("category", categoryId);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        repository.querySubjectListData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<RecordsPageData<SubjectBean>>>() {
                    @Override
                    public void accept(DataResponse<RecordsPageData<SubjectBean>> recordsPageDataDataResponse) throws Exception {
                        // Emptiness is judged on records, but on ok the whole RecordsPageData is
                        // posted, not just the records. If data is null, the NullPointerException
                        // thrown here goes to the error consumer, which posts the error status.
                        if (CollectionUtil.isNotEmpty(recordsPageDataDataResponse.data.records)) {
                            subjectListLiveData.postValue(Status.ok(recordsPageDataDataResponse.data));
                        } else {
                            subjectListLiveData.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        subjectListLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * id, pageNum and pageSize go to the repository as separate arguments in this order, with no
     * map built here.
     */
    public void getSubjectDetailListData(int id, int pageNum, int pageSize) {
        repository.querySubjectDetailData(id, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<SubjectDetailResponseData>>() {
                    @Override
                    public void accept(DataResponse<SubjectDetailResponseData> subjectDetailResponseDataDataResponse) throws Exception {
                        // Posts ok with no null or emptiness check, so observers must handle an
                        // empty or missing detail payload themselves.
                        subjectDetailListLiveData.postValue(Status.ok(subjectDetailResponseDataDataResponse.data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        subjectDetailListLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }
}
