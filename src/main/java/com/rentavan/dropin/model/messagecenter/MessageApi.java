/*
 * Declares the two paged message-centre queries, one for system messages and one for praise
 * messages. Each is a GET that sends every map entry as a query parameter and returns a page of
 * records.
 */
package com.rentavan.dropin.model.messagecenter;

import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface MessageApi {


    //获取系统消息数据
    @GET("app/message/getSysMsgPage")
    Observable<DataResponse<RecordsPageData<MessageData>>> getMessageData(@QueryMap Map<String, Object> params);

    //获取点赞消息数据
    @GET("app/message/getPraisePage")
    Observable<DataResponse<RecordsPageData<PraiseData>>> getPraiseData(@QueryMap Map<String, Object> params);



}
