/*
 * Passes each ExamApi call through to one Retrofit proxy built once from RxService. Nothing is
 * mapped, retried or cached, and no thread is chosen here. Callers receive the raw DataResponse
 * observables and must handle the envelope themselves.
 */
package com.rentavan.dropin.model.exam;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 答题相关Repository
 */
public class ExamRepository implements ExamApi {

    /**
     * Static, so every repository instance shares the one proxy created when the class loads.
     */
    private static final ExamApi sAPI = new RxService().createObjectApi(ExamApi.class);
    @Override
    public Observable<DataResponse<RecordsPageData<ExamTypeBean>>> getInitExamPagerList(int pageNum, int pageSize) {
        // Paging values are forwarded unchecked; a zero or negative page is sent as it is.
        return sAPI.getInitExamPagerList(pageNum, pageSize);
    }

    @Override
    public Observable<DataResponse<ExamPaperBean>> getExamPager(int examLevel, int examPaperId) {
        return sAPI.getExamPager(examLevel, examPaperId);
    }

    @Override
    public Observable<DataResponse<ExamAnswerBean>> answer(Map<String, Object> data) {
        // The map becomes query parameters unchanged; its keys must be the ones the getCorrect
        // endpoint expects.
        return sAPI.answer(data);
    }

    @Override
    public Observable<DataResponse<Object>> getExamResult(int examPagerId, long mark) {
        // Forwards the paper id and mark; the untyped Object payload passes through unchanged.
        return sAPI.getExamResult(examPagerId, mark);
    }
}
