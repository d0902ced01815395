package com.rentavan.dropin.main.home;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * 首页
 */
public interface HomeApi {

    /**
     * 上传文件
     *  form-data
     *
     * @param file file
     * @return
     */
    @Multipart
    @POST("app/storage/upload")
    Call<String> upload(
            @Part MultipartBody.Part file);

    /**
     * 首页频道列表
     *
     * @param paramsMap params
     * @return
     */
    @GET("app/channel/list")
    Observable<String> channellistMini(@QueryMap Map<String, Object> paramsMap);

    /**
     * 艺人列表（rows 与频道列表相同）
     *
     * @param paramsMap params
     * @return
     */
    @GET("app/artist/list")
    Observable<String> listMini(@QueryMap Map<String, Object> paramsMap);

    /**
     * 风格列表（rows 与频道列表相同）
     *
     * @param paramsMap params
     * @return
     */
    @GET("app/style/list")
    Observable<String> stylelistMini(@QueryMap Map<String, Object> paramsMap);

    /**
     * 随机显示的加载语
     *
     * @param paramsMap params
     * @return
     */
    @GET("app/home/dictType/refresh_loading_saying")
    Observable<String> refreshLoadingSaying(@QueryMap Map<String, Object> paramsMap);

    /**
     * 获取城市列表
     *
     * @param paramsMap params
     * @return
     */
    @GET("app/region/regionListTree")
    Observable<String> regionListTree(@QueryMap Map<String, Object> paramsMap);

    /**
     * 获取问卷信息
     *
     * @param paramsMap params
     * @return
     */
    @GET("app/exam/getInfo?")
    Observable<String> getExamInfo(@QueryMap Map<String, Object> paramsMap);

    /**
     * 提交问卷信息
     *
     * @param requestBody body
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("app/exam/submit")
    Observable<String> submitExam(@Body RequestBody requestBody);

}
