/*
 * Configures the home radar post list. It sets the loading, empty and retry layouts, then runs the
 * base initialization, and it sends the order type as an extra request parameter.
 */
package com.rentavan.dropin.main.home.fragment;

import com.rentavan.dropin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc: 首页-雷达（推荐排序的帖子列表）
 */
public class RadarFragment extends BasePostListFragment {

    @Override
    public void initData() {
        setLoadingResource(R.layout.base_loading);
        setEmptyResource(R.layout.base_empty);
        setRetryResource(R.layout.base_retry);

        // The layouts are assigned before super.initData() so they are already in place when the
        // base class's initData runs.
        super.initData();
    }

    @Override
    protected Map<String, Object> getExtraParamsData() {
        Map<String, Object> params = new HashMap<>();
        // Calls the overridable getOrderType, so a subclass such as NewestFragment changes this
        // parameter just by overriding it.
        params.put("orderType", getOrderType());
        return params;
    }

    @Override
    protected String getOrderType() {
        return ORDER_TYPE_HOME;
    }
}
