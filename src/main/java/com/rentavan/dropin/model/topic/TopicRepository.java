/*
 * Serves topic data by forwarding each TopicApi call unchanged to one Retrofit proxy; filter maps
 * and search arguments pass through without checks.
 */
package com.rentavan.dropin.model.topic;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class TopicRepository implements TopicApi {
    /**
     * Built once when the class initializes and shared by every instance.
     */
    private static final TopicApi sApi = new RxService().createObjectApi(TopicApi.class);

    @Override
    public Observable<DataResponse<List<TopicBean>>> getTopicChildList(Map<String, Object> filter) {
        return sApi.getTopicChildList(filter);
    }

    @Override
    public Observable<DataResponse<TopicListResponseData>> getPageTopicChildList(Map<String, Object> filter) {
        return sApi.getPageTopicChildList(filter);
    }

    @Override
    public Observable<DataResponse<TopicBean>> getTopicDetail(Map<String, Object> filter) {
        return sApi.getTopicDetail(filter);
    }

    /**
     * The result arrives as a String inside DataResponse; no parsing happens here.
     */
    @Override
    public Observable<DataResponse<String>> collectTopic(Map<String, Object> filter) {
        return sApi.collectTopic(filter);
    }

    /**
     * name is sent as given, e.g. ("art", 2, 10) sends name=art&pageNum=2&pageSize=10.
     */
    @Override
    public Observable<DataResponse<TopicListResponseData>> searchTopic(String name, int pageNum, int pageSize) {
        return sApi.searchTopic(name, pageNum, pageSize);
    }

}
