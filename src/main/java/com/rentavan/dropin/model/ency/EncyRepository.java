/*
 * Delegates every EncyApi method to a single Retrofit proxy created once from RxService. It adds
 * no caching, mapping or threading. Each call returns the observable the proxy produces, so
 * callers get DataResponse envelopes and must check isSuccess themselves.
 */
package com.rentavan.dropin.model.ency;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 百科（EncyRepository）
 *
 */
public class EncyRepository implements EncyApi {

    /**
     * Static, so the proxy is built once when the class loads and all instances share it.
     */
    private static final EncyApi sAPI = new RxService()
            .createObjectApi(EncyApi.class);

    @Override
    public Observable<DataResponse<List<EncyBean>>> queryEncyCardData() {
        return sAPI.queryEncyCardData();
    }

    @Override
    public Observable<DataResponse<EncyClassifyResponseData>> queryEncyClassifyData() {
        return sAPI.queryEncyClassifyData();
    }

    @Override
    public Observable<DataResponse<EncyListResponseData>> getEncyClassifyListData(RequestBody data) {
        // The body is forwarded untouched; its JSON content is entirely the caller's
        // responsibility.
        return sAPI.getEncyClassifyListData(data);
    }

    @Override
    public Observable<DataResponse<List<EncyClassifyOptionBean>>> queryEncySearchClassifyData() {
        return sAPI.queryEncySearchClassifyData();
    }

    @Override
    public Observable<DataResponse<EncyListResponseData>> searchEncy(Map<String, Object> data) {
        // Search and paging parameters pass straight into the query map without being checked.
        return sAPI.searchEncy(data);
    }

    @Override
    public Observable<DataResponse<String>> collectEncy(int dataId, int typeId) {
        // dataId and typeId pass straight through as query parameters; nothing is validated here,
        // so zero or negative ids are sent as they are.
        return sAPI.collectEncy(dataId, typeId);
    }

    @Override
    public Observable<DataResponse<EncyCollectResponseData>> loadEncyCollectData(int dataId, int typeId) {
        // Uses the same identifying ids as collectEncy; the reply reports the entry's isCollect
        // flag.
        return sAPI.loadEncyCollectData(dataId, typeId);
    }


}
