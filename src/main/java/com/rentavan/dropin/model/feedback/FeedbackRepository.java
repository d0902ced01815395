/*
 * Implements the feedback interface by forwarding each call unchanged to one shared proxy and
 * returning its Observable. No caching, mapping or threading is added, so the request paths and
 * headers come only from the FeedbackApi declarations.
 */
package com.rentavan.dropin.model.feedback;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class FeedbackRepository implements FeedbackApi{

    /**
     * Static, so it is built once when the class is first initialised and shared by every
     * repository instance.
     */
    private static final FeedbackApi sAPI = new RxService().createObjectApi(FeedbackApi.class);

    @Override
    public Observable<DataResponse<List<FeedbackTypeBean>>> getFeedbackTypeData(Map<String, Object> params) {
        return sAPI.getFeedbackTypeData(params);
    }

    @Override
    public Observable<DataResponse<RecordsPageData<FeedbackBean>>> getFeedbackListData(Map<String, Object> params) {
        return sAPI.getFeedbackListData(params);
    }

    @Override
    public Observable<DataResponse<String>> feedback(RequestBody route) {
        return sAPI.feedback(route);
    }
}
