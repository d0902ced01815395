/*
 * Runs a timed quiz. It loads one paper from the server, builds one pager page per topic, counts
 * elapsed seconds on the main thread, submits the chosen answers as JSON, and then swaps in a
 * success or failure layout. Answers live on the topic beans in topicListBeanList: fragments
 * report choices through postAnswer, and the bottom AnswerDialog's grid reads the same list.
 * initData creates the dialog before fetching the paper, because initExam and setTimeTv call into
 * it. The countdown is stopped on submission, on timeout, on each new load and in onDestroy.
 */
package com.rentavan.dropin.main.userset.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.helper.ExamHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.http.BaseObserver;
import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.main.home.HomeApi;
import com.rentavan.dropin.main.login.ctrl.BottomDialogBase;
import com.rentavan.dropin.main.userset.adapter.AnswerAdapter;
import com.rentavan.dropin.main.userset.data.AnswerData;
import com.rentavan.dropin.main.userset.fragment.AnswerFragment;
import com.rentavan.dropin.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/post/answer")
public class AnswerActivity extends BaseTitleActivity implements AnswerFragment.AnswerCallBack {
    /**
     * The paper that is both requested by getExamInfo and sent by submitExam; nothing in this
     * class changes it.
     */
    private int paperId = 1;
    /**
     * Set by ARouter from the "type" intent extra when initUI calls inject.
     */
    @Autowired(name = "type")
    protected int examType;
    /**
     * Time limit in seconds, taken from the paper's minutes times 60, so 10 minutes gives 600.
     */
    private int duration = 0;
    /**
     * Seconds elapsed, raised by one on each tick of myHandler; initExam and submitExam reset it
     * to zero.
     */
    private int userTime = 0;
    /**
     * One-based index of the shown topic, kept in step with the pager for the index labels.
     */
    private int currentPage = 1;
    private RxService mRxService;
    private List<Fragment> viewList;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Counts paper loads; each load gives its pages their own item ids.
     */
    private int pageGeneration = 0;
    private ViewPager viewPager;
    private View layoutNumber;
    private View layoutContent;
    private TextView tvTime;
    private TextView tvNumber;
    private TextView tvIndex;
    private View btnSubmit;
    private View btnExperienceNow;
    private View btnTestAgain;
    private View btnBack;
    private View btnCancel;
    private View btnReviewAnswer;
    private View layoutTestSuccess;
    private View layoutTestFailure;
    /**
     * Shared by reference with the dialog's AnswerAdapter, so a reload clears and refills this
     * list in place instead of replacing it.
     */
    private List<AnswerData.ExamBean.TopicListBean> topicListBeanList = new ArrayList<>();
    private AnswerData.ExamBean examBean;
    private AnswerDialog mBottomDialog;
    /**
     * Main-looper ticker. Message 123 adds one second, redraws the countdown and posts itself
     * again one second later, until elapsed time reaches the limit; it then shows the timeout
     * dialog. With a duration of 600, the 600th tick shows 0:00 and stops.
     */
    Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 123) {
                userTime++;
                setTimeTv();
                if (userTime < duration) {
                    myHandler.sendEmptyMessageDelayed(123, 1000);
                } else {
                    showNoTimeDialog();
                    myHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    };

    @Override
    protected void initUI() {
        // Fills the @Autowired examType from the launching intent.
        ARouter.getInstance().inject(this);
        mRxService = new RxService();
        viewPager = findViewById(R.id.viewpager);
        tvTime = findViewById(R.id.tv_time);
        tvNumber = findViewById(R.id.tv_number_total);
        tvIndex = findViewById(R.id.tv_index);
        btnSubmit = findViewById(R.id.btn_submit);
        btnExperienceNow = findViewById(R.id.btn_experience_now);
        btnTestAgain = findViewById(R.id.btn_test_again);
        btnBack = findViewById(R.id.btn_back);
        btnCancel = findViewById(R.id.btn_cancel);
        btnReviewAnswer = findViewById(R.id.btn_review_answer);
        layoutNumber = findViewById(R.id.layout_number);
        layoutContent = findViewById(R.id.layout_content);
        layoutTestSuccess = findViewById(R.id.layout_test_success);
        layoutTestFailure = findViewById(R.id.layout_test_failure);

    }

    @Override
    protected void initData() {
        super.initData();
        setHeaderTitle("电音小测试");
        viewList = new ArrayList<>();
        // The dialog must exist before getExamInfo, because the success path runs initExam and
        // setTimeTv, which both call into it.
        mBottomDialog = new AnswerDialog(this);
        getExamInfo();

        BaiDuStatHelper.reportShowTestPageEvent(mActivity);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The toolbar back button asks for confirmation instead of leaving at once, because
        // progress is lost on exit.
        if (this.getBackView() != null) {
            this.getBackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitConfirmDialog();
                }
            });
        }
        // After a failed load, retry requests the paper again.
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                getExamInfo();
            }
        });

        layoutNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops the same dialog from being shown a second time while it is open.
                if (!mBottomDialog.isShowing()) {
                    DialogUtil.showDialog(mActivity, mBottomDialog);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnExperienceNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnReviewAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiDuStatHelper.reportClickSignalEvent(mActivity, 6);
                // Reports the click with id 6 and opens the detail route with the same id 6.
                ARouter.getInstance()
                        .build("/post/detail")
                        .withInt("id", 6)
                        .navigation();
            }
        });

        btnTestAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the quiz layout first, then reloads the paper; the new load rebuilds
                // fresh topic beans and restarts the timer through initExam.
                showContentLayout();
                getExamInfo();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubmitConfirmDialog();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are zero-based, so page 0 shows "1/".
                currentPage = position + 1;
                tvIndex.setText(currentPage + "/");
                mBottomDialog.setIndexText(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the quiz is visible, back opens the exit confirmation and skips the default
        // handling, so the activity stays open until the user confirms. On the result screens,
        // back falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutContent.getVisibility() == View.VISIBLE) {
                showExitConfirmDialog();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping pending ticks stops the handler from touching views after the activity is
        // destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void postAnswer(int position, List<String> answerList) {
        // Stores the answers on the shared bean at the topic's pager position, which must be a
        // valid index. It then refreshes the grid so that cell's highlight follows the new answer
        // count.
        topicListBeanList.get(position).setAnswerList(answerList);
        mBottomDialog.notifyDataSetChanged();
    }

    public void navToPosition(int position) {
        // Called from grid taps with a zero-based position. When the page changes, the pager's
        // onPageSelected also updates currentPage and tvIndex.
        viewPager.setCurrentItem(position);
        mBottomDialog.setIndexText(position + 1);
        mBottomDialog.notifyDataSetChanged();
    }

    /***
     * 初始化考试信息
     */
    private void initExam() {
        // Clears earlier topics, pages and ticks so a retest starts from zero elapsed time, on page 1.
        currentPage = 1;
        topicListBeanList.clear();
        viewList.clear();
        myHandler.removeCallbacksAndMessages(null);
        userTime = 0;
        // Each topic gets a fragment whose arguments hold its index under "key" and its bean under
        // "bean"; the bean also records that index.
        for (int i = 0; i < examBean.getTopicList().size(); i++) {
            AnswerData.ExamBean.TopicListBean topicListBean = examBean.getTopicList().get(i);
            AnswerFragment answerFragment = new AnswerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key", i);
            bundle.putSerializable("bean", topicListBean);
            answerFragment.setArguments(bundle);
            viewList.add(answerFragment);
            topicListBean.setIndex(i);
            topicListBeanList.add(topicListBean);
        }
        // Keeps every page alive, so swiping between topics never tears down a page's fragment
        // view.
        viewPager.setOffscreenPageLimit(examBean.getTopicList().size());
        // A new generation makes MPagerAdapter return new item ids, so FragmentPagerAdapter does
        // not reuse fragments it cached under the previous load's ids.
        pageGeneration++;
        pagerAdapter = new MPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tvIndex.setText(currentPage + "/");
        mBottomDialog.setIndexText(currentPage);
        tvNumber.setText(topicListBeanList.size() + "");
        mBottomDialog.setNumberText(topicListBeanList.size());
        mBottomDialog.notifyDataSetChanged();
        setTimeTv();
        // Starts the countdown; the first tick arrives one second later.
        myHandler.sendEmptyMessageDelayed(123, 1000);
    }

    private void showContentLayout() {
        setHeaderTitle("电音小测试");
        showBackView(true);
        layoutContent.setVisibility(View.VISIBLE);
        layoutTestSuccess.setVisibility(View.GONE);
        layoutTestFailure.setVisibility(View.GONE);
    }

    private void showTestSuccessLayout() {
        setHeaderTitle("测试结果");
        showBackView(false);
        layoutContent.setVisibility(View.GONE);
        layoutTestSuccess.setVisibility(View.VISIBLE);
        layoutTestFailure.setVisibility(View.GONE);
    }

    private void showTestFailureLayout() {
        setHeaderTitle("测试结果");
        showBackView(false);
        layoutContent.setVisibility(View.GONE);
        layoutTestSuccess.setVisibility(View.GONE);
        layoutTestFailure.setVisibility(View.VISIBLE);
    }

    private void showNoTimeDialog() {
        ExamHelper.getInstance().showExamTimeoutDialog(mActivity, new DialogUtil.DialogListener() {
            @Override
            public void onClick(Dialog dialog) {
                submitExam();
            }
        });
    }

    private void showSubmitConfirmDialog() {
        DialogUtil.showTwoButtonCommonDialog(mActivity, "确认提交吗？", new DialogUtil.DialogListener() {
            @Override
            public void onClick(Dialog dialog) {
                submitExam();
            }
        });
    }

    private void showExitConfirmDialog() {
        DialogUtil.showTwoButtonCommonDialog(mActivity, "现在退出，答题进度将不保留哦", "退出", "继续答题", new DialogUtil.DialogListener() {
            @Override
            public void onClick(Dialog dialog) {
                finish();
            }
        }, new DialogUtil.DialogListener() {
            @Override
            public void onClick(Dialog dialog) {

            }
        });
    }

    public void submitExam() {
        // Stops the countdown so no later tick can trigger a timeout submission on top of this
        // one.
        myHandler.removeCallbacksAndMessages(null);
        showLoadingDialog(); //提交中...
        JsonArray jsonArray = new JsonArray();
        // Builds one object per topic with its id and answer list. A topic never answered gets an
        // empty list instead of null, for example {"topicId":5,"answerList":[]}.
        for (int i = 0; i < examBean.getTopicList().size(); i++) {
            AnswerData.ExamBean.TopicListBean info = examBean.getTopicList().get(i);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("topicId", info.getId());
            if (info.getAnswerList() == null) {
                info.setAnswerList(new ArrayList<String>());
            }
            jsonObject.add("answerList", new Gson().toJsonTree(info.getAnswerList(), new TypeToken<List<String>>() {
            }.getType()).getAsJsonArray());
            jsonArray.add(jsonObject);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("paperId", paperId);
        // Reports whole minutes by integer division plus one: 0 to 59 seconds gives 1, and 60
        // seconds gives 2.
        params.put("duration", (userTime / 60 + 1));//测试耗时,按分钟
        // Reset before the request is sent, so the elapsed count is zero whatever the result.
        userTime = 0;
        params.put("topicAnswerList", jsonArray);
        // The whole map becomes one JSON body, with the JsonArray embedded as a nested array.
        String params_json = new Gson().toJson(params);
        mRxService.createStringApi(HomeApi.class)
                .submitExam(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params_json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onHandleSuccess(String result) {
                        dismissLoadingDialog();
                        JsonObject jo = new JsonParser().parse(result).getAsJsonObject();
                        int code = jo.get("code").getAsInt();
                        // Only code 200 counts as a pass, which marks the exam passed through
                        // LoginHelper and shows the success layout; any other code shows the
                        // failure layout.
                        if (code != 200) {
                            showTestFailureLayout();
                            return;
                        } else {
                            LoginHelper.getInstance().setPassExam();
                            showTestSuccessLayout();
                        }

                    }
                });
    }

    private void getExamInfo() {
        // Shows the loading state. A response code other than 200 switches to the retry view,
        // whose listener calls this method again.
        showLoadingView();
        Map<String, Object> params = new HashMap<>();
        params.put("paperId", paperId);
        mRxService.createStringApi(HomeApi.class)
                .getExamInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onHandleSuccess(String result) {
                        JsonObject jo = new JsonParser().parse(result).getAsJsonObject();
                        int code = jo.get("code").getAsInt();
                        if (code != 200) {
                            showRetryView();
                            return;
                        }
                        showContentView();
                        Gson gson = new Gson();
                        // The "data" object is parsed into the exam bean. Its paper duration is in
                        // minutes and is converted to seconds before initExam rebuilds the pages.
                        examBean = gson.fromJson(jo.get("data"), new TypeToken<AnswerData.ExamBean>() {
                        }.getType());
                        duration = examBean.getPaper().getDuration() * 60;
                        initExam();
                    }
                });
    }

    public void setTimeTv() {
        // Shows remaining time as minutes:seconds with two-digit seconds: 600 - 125 = 475 gives
        // 7:55, and 65 remaining gives 1:05.
        int tempTime = duration - userTime;
        int minute = tempTime / 60;
        int second = tempTime % 60;
        String timeStr = minute + ":";
        if (second < 10) {
            timeStr += "0" + second;
        } else {
            timeStr += second;
        }
        tvTime.setText(timeStr);
        // Also updates the dialog's copy of the time; the dialog's setters skip views it has not
        // created yet.
        mBottomDialog.setTimeText(timeStr);
    }

    /**
     * Serves the fragments from viewList, with item ids tagged by the load generation captured
     * when the adapter is built.
     */
    class MPagerAdapter extends FragmentPagerAdapter {

        private final int generation;

        public MPagerAdapter(FragmentManager fm) {
            super(fm);
            generation = pageGeneration;
        }

        @Override
        public long getItemId(int position) {
            // The generation sits in the high 32 bits and the position in the low bits, so
            // generation 2 and position 3 give (2 << 32) + 3 = 8589934595.
            return ((long) generation << 32) + position;
        }

        @Override
        public Fragment getItem(int position) {
            return viewList.get(position);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }
    }

    /**
     * Bottom sheet showing the answer grid, countdown and index. Its views exist only after
     * onCreate, so each setter checks for null first.
     */
    public class AnswerDialog extends BottomDialogBase {
        private AnswerAdapter answerAdapter;
        private RecyclerView recyclerView;
        private TextView tvTime;
        private TextView tvNumber;
        private TextView tvIndex;

        public AnswerDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate() {
            setContentView(R.layout.answer_dialog);
            recyclerView = findViewById(R.id.hori_rc);
            tvTime = findViewById(R.id.tv_time);
            tvNumber = findViewById(R.id.tv_number_total);
            tvIndex = findViewById(R.id.tv_index);
            // The adapter shares topicListBeanList, so notifyDataSetChanged picks up changes made
            // to that list in place.
            answerAdapter = new AnswerAdapter(topicListBeanList, AnswerActivity.this);
            // Five columns, scrolling vertically.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(AnswerActivity.this, 5, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(answerAdapter);

        }

        public void setNumberText(int number) {
            if (tvNumber != null) {
                tvNumber.setText(number + "");
            }
        }

        public void setIndexText(int indexText) {
            if (tvIndex != null) {
                tvIndex.setText(indexText + "/");
            }
        }

        public void setTimeText(String time) {
            if (tvTime != null) {
                tvTime.setText(time);
            }
        }

        public void notifyDataSetChanged() {
            if (answerAdapter != null) {
                answerAdapter.notifyDataSetChanged();
            }
        }
    }
}
