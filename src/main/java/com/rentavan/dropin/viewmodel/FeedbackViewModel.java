/*
 * Submits user feedback and loads both the feedback types and pages of past feedback, exposing
 * each outcome as a Status through its own LiveData. Every method hands its arguments to
 * FeedbackRepository, subscribes on the io scheduler and observes on the main thread. It then
 * posts ok, empty or error to the LiveData for that call. The three requests share only the
 * repository, so they can run at the same time without overwriting each other's results.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.common.helper.ConverterHelper;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.feedback.FeedbackBean;
import com.rentavan.dropin.model.feedback.FeedbackRepository;
import com.rentavan.dropin.model.feedback.FeedbackTypeBean;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class FeedbackViewModel extends AndroidViewModel {

    private FeedbackRepository feedbackRepository;
    /**
     * On success it holds the server's data string; otherwise it holds an error with the server's
     * msg or the fixed network text.
     */
    private MutableLiveData<Status<String>> feedbackLiveData;
    /**
     * Gets ok with the type list, or empty. It never carries the server's msg, even when the
     * server reports failure.
     */
    private MutableLiveData<Status<List<FeedbackTypeBean>>> feedbackTypeLiveDate;
    /**
     * Gets ok with the whole page object, so paging fields travel along with the records. It gets
     * empty for a successful page without records and error otherwise.
     */
    private MutableLiveData<Status<RecordsPageData<FeedbackBean>>> feedbackListLiveData;
    public FeedbackViewModel(@NonNull Application application) {
        super(application);
        feedbackRepository = new FeedbackRepository();
        feedbackLiveData = new MutableLiveData<>();
        feedbackTypeLiveDate = new MutableLiveData<>();
        feedbackListLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Status<String>> getFeedbackLiveData() {
        return feedbackLiveData;
    }

    public MutableLiveData<Status<List<FeedbackTypeBean>>> getFeedbackTypeLiveDate() {
        return feedbackTypeLiveDate;
    }

    public MutableLiveData<Status<RecordsPageData<FeedbackBean>>> getFeedbackListLiveData() {
        return feedbackListLiveData;
    }
    /**
     * ConverterHelper turns the raw Map into a request body before sending. The keys and values
     * are whatever the caller supplies.
     */
    public void feedback(Map map){
        RequestBody requestBody = ConverterHelper.convertToRequestBody(map);
        feedbackRepository.feedback(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<String>>() {
                    @Override
                    public void accept(DataResponse<String> bean) throws Exception {
                        if (bean.isSuccess()){
                            feedbackLiveData.postValue(Status.ok(bean.data));
                        }else{
                            feedbackLiveData.postValue(Status.error(bean.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        feedbackLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    /**
     * Unlike feedback(), this passes the map to the repository as is, with no conversion to a
     * request body.
     */
    public void getFeedbackTypeData(Map<String,Object> map){
        feedbackRepository.getFeedbackTypeData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<FeedbackTypeBean>>>() {
                    @Override
                    public void accept(DataResponse<List<FeedbackTypeBean>> bean) throws Exception {
                        // A server-side failure and an empty list both map to empty here, so
                        // observers cannot tell the two apart.
                        if (bean.isSuccess() && CollectionUtil.isNotEmpty(bean.data)){
                            feedbackTypeLiveDate.postValue(Status.ok(bean.data));
                        }else{
                            feedbackTypeLiveDate.postValue(Status.empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        feedbackTypeLiveDate.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }

    public void getFeedbackListData(Map<String,Object> map){
        feedbackRepository.getFeedbackListData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<RecordsPageData<FeedbackBean>>>() {
                    @Override
                    public void accept(DataResponse<RecordsPageData<FeedbackBean>> bean) throws Exception {
                        // There are three outcomes. Records present gives ok. Success with no
                        // records gives empty. An unsuccessful response gives an error with the
                        // server's msg.
                        if (bean.isSuccess()){
                            if (CollectionUtil.isNotEmpty(bean.data.records)){
                                feedbackListLiveData.postValue(Status.ok(bean.data));
                            }else{
                                feedbackListLiveData.postValue(Status.empty());
                            }
                        }else{
                            feedbackListLiveData.postValue(Status.error(bean.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Thrown errors carry only the fixed Chinese text, not the Throwable.
                        feedbackListLiveData.postValue(Status.error("网络或服务器异常"));
                    }
                });
    }
}
