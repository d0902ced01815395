/*
 * Passes every SubjectApi call straight through to one Retrofit proxy, so callers see the
 * interface while the client is built in one place.
 */
package com.rentavan.dropin.model.subject;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class SubjectRepository implements SubjectApi {

    /**
     * Built once at class initialization and shared by all instances.
     */
    private static final SubjectApi sAPI = new RxService().createObjectApi(SubjectApi.class);

    @Override
    public Observable<DataResponse<List<SubjectClassifyBean>>> queryClassifyData() {
        return sAPI.queryClassifyData();
    }

    @Override
    public Observable<DataResponse<RecordsPageData<SubjectBean>>> querySubjectListData(Map<String, Object> params) {
        return sAPI.querySubjectListData(params);
    }

    @Override
    public Observable<DataResponse<SubjectDetailResponseData>> querySubjectDetailData(int specialSubjectId, int pageNum, int pageSize) {
        // The arguments go out as query values, e.g. (7, 1, 20) sends
        // specialSubjectId=7&pageNum=1&pageSize=20.
        return sAPI.querySubjectDetailData(specialSubjectId, pageNum, pageSize);
    }
}
