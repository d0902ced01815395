/*
 * Serves follow-relation data by forwarding each FansApi call unchanged to a single Retrofit
 * proxy, so paging maps and idol ids reach the server as given.
 */
package com.rentavan.dropin.model.user;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RowsResponse;

import io.reactivex.Observable;

import java.util.Map;

public class FansRepository implements FansApi {

    /**
     * Created at class initialization and shared by all instances, so RxService builds it once.
     */
    private static final FansApi sAPI = new RxService().createObjectApi(FansApi.class);


    @Override
    public Observable<RowsResponse<FansBean>> getMyFansList(Map<String, Object> params) {
        return sAPI.getMyFansList(params);
    }

    @Override
    public Observable<RowsResponse<FansBean>> getMyIdolList(Map<String, Object> params) {
        return sAPI.getMyIdolList(params);
    }

    @Override
    public Observable<RowsResponse<FansBean>> getOtherFansList(Map<String, Object> params) {
        return sAPI.getOtherFansList(params);
    }

    @Override
    public Observable<RowsResponse<FansBean>> getOtherIdolList(Map<String, Object> params) {
        return sAPI.getOtherIdolList(params);
    }

    @Override
    public Observable<DataResponse<String>> attention(int idolId) {
        // idolId goes out as the idolId query value, e.g. 42 sends idolId=42; the same endpoint
        // serves both follow and unfollow.
        return sAPI.attention(idolId);
    }

    @Override
    public Observable<DataResponse<String>> isAttention(int idolId) {
        return sAPI.isAttention(idolId);
    }
}
