package com.rentavan.dropin.main.home.fragment;

import com.rentavan.dropin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc: 首页-最新（按发布时间排序的帖子列表，以最后一条的发布时间分页）
 */
public class NewestFragment extends BasePostListFragment {

    @Override
    public void initData() {
        setLoadingResource(R.layout.base_loading);
        setEmptyResource(R.layout.base_empty);
        setRetryResource(R.layout.base_retry);

        super.initData();
    }

    @Override
    protected Map<String, Object> getExtraParamsData() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderType", getOrderType());
        return params;
    }

    @Override
    protected String getOrderType() {
        return ORDER_TYPE_NEW_CREATE;
    }

    @Override
    protected int getPaginationType() {
        return PAGINATION_TYPE_TIME;
    }
}
