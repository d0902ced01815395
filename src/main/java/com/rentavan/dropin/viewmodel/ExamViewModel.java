/*
 * Drives an exam flow through ExamRepository. It lists exam types, loads a paper, submits single
 * answers and fetches a paper's result. Each method runs its request on the IO scheduler, observes
 * on the main thread and posts a Status into one of four LiveData streams that screens read
 * through the getters. The calls share ids such as examPaperId, but no method checks that another
 * was called first, and no paper or answer state is kept between calls.
 */
package com.rentavan.dropin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.exam.ExamAnswerBean;
import com.rentavan.dropin.model.exam.ExamPaperBean;
import com.rentavan.dropin.model.exam.ExamRepository;
import com.rentavan.dropin.model.exam.ExamTypeBean;
import com.rentavan.dropin.util.CollectionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ExamViewModel extends AndroidViewModel {

    /**
     * One repository serves every method. The view model itself holds no exam data apart from the
     * values last posted to the streams.
     */
    private ExamRepository repository = new ExamRepository();

    private MutableLiveData<Status<RecordsPageData<ExamTypeBean>>> examTypeLiveData = new MutableLiveData<>();

    private MutableLiveData<Status<ExamPaperBean>> examPaperLiveData = new MutableLiveData<>();

    private MutableLiveData<Status<ExamAnswerBean>> examAnswerLiveData = new MutableLiveData<>();

    /**
     * The result payload is typed as Object, so observers receive untyped data and must interpret
     * it themselves.
     */
    private MutableLiveData<Status<Object>> examResultLiveData = new MutableLiveData<>();

    public ExamViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Status<RecordsPageData<ExamTypeBean>>> getExamTypeLiveData() {
        return examTypeLiveData;
    }

    public MutableLiveData<Status<ExamPaperBean>> getExamPaperLiveData() {
        return examPaperLiveData;
    }

    public MutableLiveData<Status<ExamAnswerBean>> getExamAnswerLiveData() {
        return examAnswerLiveData;
    }

    public MutableLiveData<Status<Object>> getExamResultLiveData() {
        return examResultLiveData;
    }

    /**
     * 获取初始考试种类列表
     * 对外的方法
     * @param pageNum     页码
     * @param pageSize    每页条目数
     */
    public void getInitExamTypeData(int pageNum, int pageSize) {
        // The paging arguments go to the repository unchanged.
        repository.getInitExamPagerList(pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<RecordsPageData<ExamTypeBean>>>() {
                    @Override
                    public void accept(DataResponse<RecordsPageData<ExamTypeBean>> response) throws Exception {
                        // If response.data is null, reading records throws inside this consumer,
                        // and RxJava 2 then passes the exception to the error consumer, which
                        // posts the generic network message. When data is present, a records list
                        // that passes isNotEmpty posts ok and anything else posts empty.
                        if (CollectionUtil.isNotEmpty(response.data.records)) {
                            examTypeLiveData.postValue(Status.ok(response.data));
                        } else {
                            examTypeLiveData.postValue(Status.<RecordsPageData<ExamTypeBean>>empty());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        examTypeLiveData.postValue(Status.<RecordsPageData<ExamTypeBean>>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * 获取试卷信息
     * 对外的方法
     * @param examId      种类ID
     * @param examPaperId 试卷ID
     */
    public void getExamPaper(int examId, int examPaperId) {
        repository.getExamPager(examId, examPaperId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<ExamPaperBean>>() {
                    @Override
                    public void accept(DataResponse<ExamPaperBean> response) throws Exception {
                        // There are three outcomes. A server failure posts its msg, and a success
                        // with no subjects posts a fixed "paper content is abnormal, please try
                        // again later" error. Only a paper with at least one subject is ok.
                        if (!response.isSuccess()) {
                            examPaperLiveData.postValue(Status.<ExamPaperBean>error(response.msg));
                        } else {
                            if (response.data != null && CollectionUtil.isNotEmpty(response.data.subjectList)) {
                                examPaperLiveData.postValue(Status.ok(response.data));
                            } else {
                                examPaperLiveData.postValue(Status.<ExamPaperBean>error("试卷内容异常，请稍后再试"));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        examPaperLiveData.postValue(Status.<ExamPaperBean>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * 提交答案并获取试题解析
     * 对外的方法
     *
     * @param examPaperId   试卷ID
     * @param examSubjectId 试题ID
     * @param examOptionId  选项ID
     * @param mark          答题标记
     */
    public void answer(int examPaperId, int examSubjectId, int examOptionId, long mark) {

        // The four values are boxed into a map keyed by their request field names. mark stays a
        // long and is boxed as Long, while the ids are boxed as Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("examPaperId", examPaperId);
        params.put("examSubjectId", examSubjectId);
        params.put("examOptionId", examOptionId);
        params.put("mark",mark);

        repository.answer(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<ExamAnswerBean>>() {
                    @Override
                    public void accept(DataResponse<ExamAnswerBean> response) throws Exception {
                        // Success is judged by whether data and its option are present, not by
                        // isSuccess. Any other reply posts the server msg as the error.
                        if(response.data != null && response.data.option != null){
                            examAnswerLiveData.postValue(Status.ok(response.data));
                        }else {
                            examAnswerLiveData.postValue(Status.<ExamAnswerBean>error(response.msg));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        examAnswerLiveData.postValue(Status.<ExamAnswerBean>error("网络或服务器异常"));
                    }
                });
    }

    /**
     * 获取试卷答题结果
     * 对外的方法
     * @param examPaperId 试卷id
     * @param examResultId 答题id
     * @param attentionResult 是否关注答题结果
     */
    public void getExamResult(int examPaperId, long examResultId, boolean attentionResult) {
        // The request is sent whatever attentionResult is. The flag only decides whether the
        // outcome reaches examResultLiveData.
        repository.getExamResult(examPaperId, examResultId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<Object>>() {
                    @Override
                    public void accept(DataResponse<Object> response) throws Exception {
                        // When attentionResult is false the reply is dropped, so the call still
                        // reaches the server but observers see no new value.
                        if(!attentionResult){
                            return;
                        }

                        // With the flag set, the server success flag alone chooses ok or error,
                        // and response.data is posted as is.
                        if(response.isSuccess()){
                            examResultLiveData.postValue(Status.ok(response.data));
                        }else {
                            examResultLiveData.postValue(Status.error(response.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures follow the same rule: when the caller did not ask for the
                        // result, no error is posted either.
                        if(!attentionResult){
                            return;
                        }

                        examResultLiveData.postValue(Status.<Object>error("网络或服务器异常"));
                    }
                });
    }
}
