/*
 * Declares the Retrofit endpoints for subject data: classification options, a subject list
 * filtered by any query map, and one subject's detail paged by pageNum and pageSize. Each call
 * returns an RxJava Observable wrapping the server's DataResponse envelope, and SubjectRepository
 * implements it by delegation.
 */
package com.rentavan.dropin.model.subject;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SubjectApi {

    /**
     * 查询专题列表参数
     */
    @GET("app/specialSubject/getParam")
    Observable<DataResponse<List<SubjectClassifyBean>>> queryClassifyData();

    /**
     * 查询专题列表
     */
    @GET("app/specialSubject/list")
    Observable<DataResponse<RecordsPageData<SubjectBean>>> querySubjectListData(@QueryMap Map<String, Object> params);

    /**
     * 查询专题详情
     */
    @GET("app/specialSubject/detail")
    Observable<DataResponse<SubjectDetailResponseData>> querySubjectDetailData(@Query("specialSubjectId") int specialSubjectId, @Query("pageNum")int pageNum, @Query("pageSize")int pageSize);
}
