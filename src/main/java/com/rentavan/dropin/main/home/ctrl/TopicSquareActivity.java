/*
 * Shows a topic square: a RecyclerView of topics beside a fragment container holding the posts of
 * the selected topic. getTopicList shows the loading state and asks TopicViewModel for topics, and
 * the list observer maps the result status to content, empty or retry views. On success the list
 * is filtered, the first topic is selected and its TopicListFragment is shown. Tapping a topic
 * scrolls to it, marks it selected and swaps in that topic's fragment, which is created once per
 * position and reused from fragmentMap.
 */
package com.rentavan.dropin.main.home.ctrl;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.widget.CenterLayoutManager;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.TopicSquareAdapter;
import com.rentavan.dropin.main.home.fragment.TopicListFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.viewmodel.TopicViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//频段广场
@Route(path = "/topic/square")
public class TopicSquareActivity extends BaseTitleActivity {
    private View layoutSearch;

    private View layoutTopic;
    private RecyclerView rvTopic;
    private CenterLayoutManager centerLayoutManager;
    private TopicSquareAdapter topicSquareAdapter;

    private TopicViewModel topicViewModel;
    /**
     * Keyed by adapter position; each entry is built from the topic at that position the first
     * time it is shown.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topicsquare;
    }

    @Override
    protected View injectTarget() {
        // layoutTopic is only assigned in initUI, so this returns null if called before then.
        return layoutTopic;
    }

    @Override
    protected void initUI() {
        layoutSearch = findViewById(R.id.layout_search);
        layoutTopic = findViewById(R.id.layout_topic);
        rvTopic = (RecyclerView) findViewById(R.id.rv_topic);
    }

    @Override
    protected void initData() {
        super.initData();
        setHeaderTitle("频段广场");
        showDivider(false);
        centerLayoutManager = new CenterLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rvTopic.setLayoutManager(centerLayoutManager);
        // Starts empty; the list observer fills it once data arrives.
        topicSquareAdapter = new TopicSquareAdapter(new ArrayList<TopicBean>());
        rvTopic.setAdapter(topicSquareAdapter);
        //vm
        topicViewModel = ViewModelProviders.of(this).get(TopicViewModel.class);
        // The result comes back through the list observer registered in initListener.
        getTopicList();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry repeats the whole load, including the loading view.
                getTopicList();
            }
        });
        // Opens the classify search route with type 3 and empty data.
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索分类
                ARouter.getInstance().build("/search/classify")
                        .withInt("type", 3)
                        .withString("data", "")
                        .navigation();
            }
        });
        topicSquareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A fresh RecyclerView.State is passed because the tap handler has none of its
                // own.
                centerLayoutManager.smoothScrollToPosition(rvTopic, new RecyclerView.State(), position);
                topicSquareAdapter.setSelectedIndex(position);
                // A full rebind is used so both the old and the new highlighted rows redraw.
                topicSquareAdapter.notifyDataSetChanged();
                replaceFragment(position);
            }
        });
        //vm
        topicViewModel.getTopicListLiveData().observe(this, new Observer<Status<List<TopicBean>>>() {
            @Override
            public void onChanged(@Nullable Status<List<TopicBean>> status) {
                // Status 0 shows the content, 3 the empty view and 2 the retry view; any other
                // value leaves the screen as it is.
                switch (status.status) {
                    case 0:
                        showContentView();
                        List<TopicBean> list = new ArrayList<>();
                        // Null entries and any topic whose trimmed name equals this screen's title
                        // are dropped, so adapter positions can differ from indices in
                        // status.data.
                        for (TopicBean topicBean : status.data) {
                            //去除频段广场
                            if (topicBean == null || "频段广场".equals(topicBean.name.trim())) {
                                continue;
                            }
                            list.add(topicBean);
                        }
                        // The selection is reset before the new data so the highlight matches the
                        // fragment shown for position 0.
                        topicSquareAdapter.setSelectedIndex(0);
                        topicSquareAdapter.setNewData(list);
                        //默认选中第一个
                        replaceFragment(0);
                        break;
                    case 3:
                        showEmptyView();
                        break;
                    case 2:
                        showRetryView();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //频段列表
    void getTopicList() {
        showLoadingView();
        topicViewModel.loadTopicListData();
    }

    //替换fragment
    private void replaceFragment(int position) {
        // If the adapter gives no topic for this position, nothing is shown or cached.
        TopicBean item = topicSquareAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // A cached fragment is reused, so returning to a topic keeps its earlier instance.
        Fragment fragment = fragmentMap.get(position);
        if (fragment == null) {
            fragment = TopicListFragment.create(item.id);
            fragmentMap.put(position, fragment);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace swaps out whatever fragment the container holds, and commit applies the change
        // asynchronously.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }
}
