/*
 * Passes both message-centre queries straight through to one shared MessageApi proxy and returns
 * its Observables unchanged. The proxy is static, so it is created once on class initialisation
 * and reused by all instances.
 */
package com.rentavan.dropin.model.messagecenter;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;
import com.rentavan.dropin.model.common.RecordsPageData;

import io.reactivex.Observable;

import java.util.Map;

public class MessageRepository implements MessageApi {

    private static final MessageApi sAPI = new RxService().createObjectApi(MessageApi.class);

    @Override
    public Observable<DataResponse<RecordsPageData<MessageData>>> getMessageData(Map<String, Object> params) {
        return sAPI.getMessageData(params);
    }

    @Override
    public Observable<DataResponse<RecordsPageData<PraiseData>>> getPraiseData(Map<String, Object> params) {
        return sAPI.getPraiseData(params);
    }
}
