/*
 * Shows a date-paged news list bounded by oldDate and newDate and loads it in two directions. The
 * first load, a retry or a date picked in the calendar replaces the list; scrolling to the end
 * appends older pages keyed by pastDateForPullUp, and pulling down at the top, enabled only while
 * newer data remains, prepends pages keyed by futureDateForPullDown. The flags isPullUpMore and
 * isPullDownMore record which kind of request is in flight, and one LiveData observer reads them
 * to choose where results go and which cursor and paging state to update.
 */
package com.rentavan.dropin.ui.news;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.main.view.MRefreshHeader;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.news.NewsResponseData;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.TimeUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.NewsViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@Route(path = "/news/center")
public class NewsCenterActivity extends BaseTitleActivity {

    private SmartRefreshLayout smartRefreshLayout;
    private FrameLayout layoutRoot;
    private RecyclerView recyclerView;

    private CommonCardAdapter cardAdapter;

    private NewsViewModel newsViewModel;

    /**
     * Both false means a first load; each of loadData, loadUpMoreData and loadDownMoreData sets
     * the pair before its request, and the observer reads it when the response arrives.
     */
    private boolean isPullUpMore = false;
    private boolean isPullDownMore = false;

    /**
     * Cursors sent as the query date for the next newer or older page, taken from each response's
     * futureDate and pastDate; an empty cursor ends paging in that direction.
     */
    private String futureDateForPullDown;
    private String pastDateForPullUp;

    /**
     * Filled by ARouter injection from the intent; newDate is where the first load starts and
     * oldDate the oldest bound, and both are sent with every query and bound the date picker.
     */
    @Autowired(name = "newDate")
    protected String newDate;

    @Autowired(name = "oldDate")
    protected String oldDate;

    @Override
    protected View injectTarget() {
        // layoutRoot stays null until initUI has run.
        return layoutRoot;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_common_refresh;
    }

    @Override
    protected void initUI() {
        smartRefreshLayout = findViewById(R.id.layout_refresh);
        layoutRoot = findViewById(R.id.layout_root);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        cardAdapter = new CommonCardAdapter(new ArrayList<>());
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setLoadMoreView(new AppLoadingMoreView());
    }

    @Override
    protected void initData() {
        super.initData();
        ARouter.getInstance().inject(this);

        setHeaderTitle("资讯中心");
        setRightImage(R.mipmap.ic_title_calender);
        showRightImageView(true);

        smartRefreshLayout.setRefreshHeader(new MRefreshHeader(mActivity));
        //默认下拉刷新不开启
        smartRefreshLayout.setEnableRefresh(false);

        newsViewModel = ViewModelProviders.of(this).get(NewsViewModel.class);
        // The first load starts at the newest bound and goes backward, since startLoadData sends
        // pastDateForPullUp whenever it is not pulling down.
        pastDateForPullUp = newDate;
        loadData();

        BaiDuStatHelper.reportShowNewsListPageEvent(mActivity);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A pull-down fetches the next newer page rather than reloading the list.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadDownMoreData();
            }
        });

        cardAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadUpMoreData();
            }
        }, recyclerView);

        // Retry restarts a first load from the current pastDateForPullUp, which a failed first
        // load leaves unchanged.
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });

        newsViewModel.getNewsResponseLiveData().observe(this, new Observer<Status<NewsResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<NewsResponseData> status) {
                // Runs for every response, so the refresh header stops whatever kind of request it
                // was.
                smartRefreshLayout.finishRefresh();
                switch (status.status) {
                    case 0:
                        showContentView();
                        // A first load replaces the list and sets both cursors and both
                        // directions' paging state.
                        if (isFirstLoadData()) {
                            cardAdapter.setNewData(CardHelper.convertNewsGroupListToCard(status.data.newsList));

                            futureDateForPullDown = status.data.futureDate;
                            setUpPullDownLoadMoreState(status.data.firstDate);

                            pastDateForPullUp = status.data.pastDate;
                            setUpPullUpLoadMoreState(status.data.lastDate);
                        } else {
                            if (isPullUpMore) {
                                cardAdapter.addData(CardHelper.convertNewsGroupListToCard(status.data.newsList));
                                pastDateForPullUp = status.data.pastDate;
                                setUpPullUpLoadMoreState(status.data.lastDate);
                            } else {
                                // Newer groups are inserted at index 0 so they appear above what
                                // is already shown.
                                cardAdapter.addData(0, CardHelper.convertNewsGroupListToCard(status.data.newsList));
                                futureDateForPullDown = status.data.futureDate;
                                setUpPullDownLoadMoreState(status.data.firstDate);
                            }
                        }

                        break;
                    case 2:
                        // On a failed pull-down only finishRefresh above applies, and the list
                        // stays as it was.
                        if (isFirstLoadData()) {
                            showRetryView();
                        } else if (isPullUpMore) {
                            cardAdapter.loadMoreFail();
                        }
                        break;
                    case 3:
                        if (isFirstLoadData()) {
                            showEmptyView();
                        } else if (isPullUpMore) {
                            cardAdapter.loadMoreEnd();
                        } else {
                            // With no newer data, disabling refresh stops further pull-downs, the
                            // only trigger of loadDownMoreData.
                            smartRefreshLayout.setEnableRefresh(false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * True only after loadData has cleared both flags; for example, after loadUpMoreData the pair
     * is (true, false) and the observer appends instead.
     */
    private boolean isFirstLoadData() {
        return !isPullUpMore && !isPullDownMore;
    }

    private void setUpPullUpLoadMoreState(String lastDate) {
        //假如下一页的日期为空说明没数据了,假如下一页日期不为空而且最后一日期跟指定终点时间相等也说明没有数据了
        if (StringUtil.isEmpty(pastDateForPullUp) || StringUtil.isEmpty(lastDate) || TimeUtil.compareDate(lastDate, oldDate, "yyyy-MM-dd")) {
            cardAdapter.loadMoreEnd();
        } else {
            // loadMoreComplete lets the adapter call onLoadMoreRequested again when the list end
            // is reached; after a first load it sets the footer state even though no load-more was
            // running.
            cardAdapter.loadMoreComplete();
        }
    }

    private void setUpPullDownLoadMoreState(String firstDate) {
        //假如下一页的日期为空说明没数据了,假如下一页日期不为空而且第一个日期跟指定起点时间相等也说明没有数据了
        if (StringUtil.isEmpty(futureDateForPullDown) || StringUtil.isEmpty(firstDate) || TimeUtil.compareDate(newDate, firstDate, "yyyy-MM-dd")) {
            smartRefreshLayout.setEnableRefresh(false);
        } else {
            smartRefreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public void onRightLayoutClick() {
        super.onRightLayoutClick();
        showDatePickerDialog();
    }

    /**
     * The picker is limited to oldDate through newDate; if either bound cannot be parsed, a toast
     * is shown and no picker opens.
     */
    public void showDatePickerDialog() {
        Date startDate = TimeUtil.parseDate(oldDate, "yyyy-MM-dd");
        Date endDate = TimeUtil.parseDate(newDate, "yyyy-MM-dd");
        if (startDate == null || endDate == null) {
            ToastUtil.showToast(mActivity, "日期时间异常");
            return;
        }

        Calendar startDateCalendar = Calendar.getInstance();
        startDateCalendar.setTime(startDate);

        Calendar endDateCalendar = Calendar.getInstance();
        endDateCalendar.setTime(endDate);

        TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen day becomes the older-page cursor, and loadData clears both flags so
                // the response is handled as a first load that replaces the list and resets both
                // cursors.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                pastDateForPullUp = formatter.format(date.getTime());

                loadData();
            }
        })
                .setDividerColor(Color.BLACK)
                .setTitleBgColor(ContextCompat.getColor(mActivity, R.color.white))
                .setTextColorCenter(ContextCompat.getColor(mActivity, R.color.wheel_text_color_selected))
                .setContentTextSize(20)
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.wheel_text_color_cancel))
                .setSubmitColor(ContextCompat.getColor(mActivity, R.color.wheel_text_color_submit))
                .setSubCalSize(14)
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .setRangDate(startDateCalendar, endDateCalendar)//起始终止年月日设定
                .build();

        pvTime.show();
    }

    private void loadData() {
        // Only a full load shows the loading view; the pull directions show progress in the footer
        // or refresh header.
        showLoadingView();
        isPullUpMore = false;
        isPullDownMore = false;
        startLoadData();
    }

    private void loadUpMoreData() {
        isPullUpMore = true;
        isPullDownMore = false;
        startLoadData();
    }

    private void loadDownMoreData() {
        isPullUpMore = false;
        isPullDownMore = true;
        startLoadData();
    }

    private void startLoadData() {
        // The pull-down cursor is used only while isPullDownMore is set; first loads and load-more
        // both send pastDateForPullUp.
        String dateByUserClick = isPullDownMore ? futureDateForPullDown : pastDateForPullUp;
        newsViewModel.queryNewsData(dateByUserClick, newDate, oldDate);
    }
}
