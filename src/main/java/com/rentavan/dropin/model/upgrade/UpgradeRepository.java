/*
 * Forwards version-upgrade checks to a Retrofit proxy of UpgradeApi built once at class
 * initialization; the params map goes out unchanged as query parameters.
 */
package com.rentavan.dropin.model.upgrade;

import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.common.DataResponse;

import io.reactivex.Observable;

import java.util.Map;

public class UpgradeRepository implements UpgradeApi {

    private static final UpgradeApi sApi = new RxService().createObjectApi(UpgradeApi.class);

    @Override
    public Observable<DataResponse<UpgradeData>> getVersionUpgradeData(Map<String, Object> params) {
        return sApi.getVersionUpgradeData(params);
    }
}
