/*
 * Retrofit endpoints for quizzes. They fetch a paged list of papers, fetch one paper by level and
 * id, check an answer, and send a paper id with a mark to get a result.
 */
package com.rentavan.dropin.model.exam;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ExamApi {

    /**
     * pageNum and pageSize are sent unchecked; the payload is a RecordsPageData carrying pages and
     * total.
     */
    @GET("app/exam/initExamPaperList")
    Observable<DataResponse<RecordsPageData<ExamTypeBean>>> getInitExamPagerList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("app/exam/getExam")
    Observable<DataResponse<ExamPaperBean>> getExamPager(@Query("examLevel") int examLevel, @Query("examPaperId") int examPaperId);

    @GET("app/exam/getCorrect")
    Observable<DataResponse<ExamAnswerBean>> answer(@QueryMap Map<String, Object> data);

    /**
     * The result payload is typed as Object, so callers must inspect or cast it themselves.
     */
    @GET("app/exam/getExamResult")
    Observable<DataResponse<Object>> getExamResult(@Query("examPaperId")int examPagerId, @Query("mark") long mark);

}
