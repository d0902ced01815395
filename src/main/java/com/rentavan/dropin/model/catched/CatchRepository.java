/*
 * Forwards every CatchApi call, unchanged, to one Retrofit proxy shared across the class. Callers
 * can then depend on the interface alone. No caching, mapping or threading is added here.
 */
package com.rentavan.dropin.model.catched;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.ency.EncyListResponseData;
import com.rentavan.dropin.model.post.PostListResponseData;
import com.rentavan.dropin.model.topic.TopicListResponseData;

import io.reactivex.Observable;

import java.util.Map;

public class CatchRepository implements CatchApi {

    /**
     * Built once by the static initializer when the class loads, and shared by all instances; a
     * failure here surfaces as an initialization error on first use of the class.
     */
    private static final CatchApi sAPI = new RxService()
            .createObjectApi(CatchApi.class);
    @Override
    public Observable<DataResponse<PostListResponseData>> getCatchPostList(Map<String, Object> data) {
        // The query map passes through untouched; no parameter is added or checked here.
        return sAPI.getCatchPostList(data);
    }

    @Override
    public Observable<DataResponse<TopicListResponseData>> getCatchTopicList(Map<String, Object> data) {
        return sAPI.getCatchTopicList(data);
    }

    @Override
    public Observable<DataResponse<EncyListResponseData>> getCatchEncyList(Map<String, Object> data) {
        return sAPI.getCatchEncyList(data);
    }
}
