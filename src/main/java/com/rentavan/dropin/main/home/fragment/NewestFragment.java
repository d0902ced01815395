package com.rentavan.dropin.main.home.fragment;

/**
 * @Desc: 首页-最新（按发布时间排序的帖子列表，以最后一条的发布时间分页）: the radar list, in creation order.
 */
public class NewestFragment extends RadarFragment {

    @Override
    protected String getOrderType() {
        return ORDER_TYPE_NEW_CREATE;
    }

    @Override
    protected int getPaginationType() {
        return PAGINATION_TYPE_TIME;
    }
}
