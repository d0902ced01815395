/*
 * Implements RecentApi by passing each call to a Retrofit proxy. The three DataResponse calls use
 * the object-converting proxy. addMusicHistory uses a second proxy from createStringApi, because
 * its result is a raw String. Both proxies are static, built once when the class loads and shared
 * by every instance.
 */
package com.rentavan.dropin.model.recent;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 数据仓库
 */
public class RecentRepository implements RecentApi {
    /**
     * Serves getRecentListData, deleteAllHistoryData and deleteHistoryData, whose replies are
     * converted into DataResponse objects.
     */
    private static final RecentApi sAPI = new RxService().createObjectApi(RecentApi.class);
    /**
     * addMusicHistory is typed as a plain String, which only the scalars converter can give.
     */
    private static final RecentApi sStringAPI = new RxService().createStringApi(RecentApi.class);

    @Override
    public Observable<DataResponse<RecentResponseData>> getRecentListData(Map<String, Object> params) {
        return sAPI.getRecentListData(params);
    }

    @Override
    public Observable<DataResponse<String>> deleteAllHistoryData() {
        return sAPI.deleteAllHistoryData();
    }

    @Override
    public Observable<DataResponse<String>> deleteHistoryData(RequestBody requestBody) {
        return sAPI.deleteHistoryData(requestBody);
    }

    @Override
    public Observable<String> addMusicHistory(RequestBody requestBody) {
        return sStringAPI.addMusicHistory(requestBody);
    }
}
