package com.rentavan.dropin.model.spectrum;

import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 频谱
 */
public interface SpectrumApi {
    /***
     *  频谱列表
     */
    @GET("app/medal/list")
    Observable<DataResponse<SpectrumListResponseData>> getSpectrumListData(@Query("toUserId") int toUserId);

    /***
     *  频谱勋章子列表
     */
    @GET("app/medal/childList")
    Observable<DataResponse<List<SpectrumBean>>> getSpectrumChildListData(@Query("pid") int pid,
                                                                          @Query("toUserId") int toUserId);
}
