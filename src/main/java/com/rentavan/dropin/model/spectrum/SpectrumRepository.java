/*
 * Passes both spectrum calls to one static proxy built once by createObjectApi. toUserId, and pid
 * for the child list, are sent as query parameters of the same names.
 */
package com.rentavan.dropin.model.spectrum;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.List;

/**
 * 频谱
 */
public class SpectrumRepository implements SpectrumApi {
    private static final SpectrumApi sAPI = new RxService().createObjectApi(SpectrumApi.class);

    @Override
    public Observable<DataResponse<SpectrumListResponseData>> getSpectrumListData(int toUserId) {
        return sAPI.getSpectrumListData(toUserId);
    }

    @Override
    public Observable<DataResponse<List<SpectrumBean>>> getSpectrumChildListData(int pid, int toUserId) {
        return sAPI.getSpectrumChildListData(pid, toUserId);
    }
}
