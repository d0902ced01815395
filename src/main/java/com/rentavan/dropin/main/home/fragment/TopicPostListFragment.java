/*
 * Lists a topic's articles by reusing BasePostListFragment, supplying the topic id and an order
 * type as extra request parameters. Both fields come from ARouter arguments and are filled in
 * initData before the base setup runs. Pull refresh is turned off.
 */
package com.rentavan.dropin.main.home.fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc: 专题-文章列表
 */

@Route(path = "/topic/tab")
public class TopicPostListFragment extends BasePostListFragment {
    @Autowired(name="id")
    protected int topicId;

    @Autowired(name="type")
    protected int type;  //0是最新， 1是最热

    /**
     * Builds the fragment through the "/topic/tab" route, passing the topic id and order type as
     * int arguments.
     */
    public static TopicPostListFragment create(int topicId, int type) {
        return (TopicPostListFragment) ARouter.getInstance().build("/topic/tab")
                .withInt("id", topicId)
                .withInt("type", type)
                .navigation();
    }

    @Override
    public void initData() {
        // Injection and the three state layouts come before super.initData, so the base setup
        // already sees topicId, type and these resources.
        ARouter.getInstance().inject(this);

        setLoadingResource(R.layout.base_loading);
        setEmptyResource(R.layout.base_empty);
        setRetryResource(R.layout.base_retry);

        super.initData();
    }

    @Override
    protected Map<String, Object> getExtraParamsData() {
        Map<String, Object> params = new HashMap<>();
        // topicId is sent as the channelIds value of each request.
        params.put("channelIds", topicId);
        params.put("orderType", getOrderType());
        return params;
    }

    @Override
    protected String getOrderType() {
        // Any type other than 0 gives CHANNEL_HOT, so 1 and any other value behave the same.
        return type == 0 ? "CHANNEL_NEW" : "CHANNEL_HOT";
    }

    @Override
    protected boolean isEnablePullRefresh() {
        return false;
    }
}
