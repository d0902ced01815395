/*
 * Runs a timed, single-choice exam. initUI reads the paper from the intent and closes the screen
 * if the paper is missing or has no subjects; initExamPager then builds one ExamFragment per
 * subject and starts a one-second tick chain on the main-thread handler. Each fragment reports
 * through onAnswer, which updates the right and wrong counters and requests the result as soon as
 * needScore right answers are reached. When the wrong answers exceed total minus needScore, the
 * next button opens a failure dialog, which refetches the paper; the paper observer then rebuilds
 * the pager and resets the counters and the timer. A successful result switches to the success
 * layout and posts a "passExam" event.
 */
package com.rentavan.dropin.ui.exam;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.helper.ExamHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.main.home.util.AppManager;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.exam.ExamPaperBean;
import com.rentavan.dropin.ui.mian.adapter.NormalFragmentPagerAdapter;
import com.rentavan.dropin.ui.spectrum.SpectrumActivity;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.ExamViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/exam/exam")
public class ExamActivity extends BaseTitleActivity implements ExamFragment.AnswerListener {

    /**
     * Message code of every tick; stopTimeCountDown clears all pending messages regardless of
     * code.
     */
    private static final int WHAT_COUNTDOWN = 123;
    /**
     * Multiplier that turns the paper's duration into tick seconds: a paper duration of 5 gives
     * 300 ticks, which shows as "5:00".
     */
    private static final int DURATION = 60;

    @Autowired(name = "data")
    protected ExamPaperBean examPaperBean;

    @Autowired(name = "level")
    protected int examLevel;

    private ViewPager viewPager;
    private TextView tvTime;
    private TextView tvCountRight;
    private TextView tvCountWrong;
    private TextView tvExamSuccess;
    private ImageView ivExamSuccess;
    private View btnBack;
    private TextView btnNext;
    private TextView btnExperienceNow;

    private ExamViewModel examViewModel;
    private Dialog examFailDialog;

    /**
     * duration is the total number of seconds and userTime the seconds used so far; the clock
     * shows their difference.
     */
    private int duration = 0;
    private int userTime = 0;
    private int currentPageIndex = 0;
    private int rightCount = 0;
    private int wrongCount = 0;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private View layoutContent;
    private View layoutExamSuccess;

    /**
     * Each tick adds one second and reschedules itself one second later until userTime reaches
     * duration. With duration 300, the 300th tick shows "0:00", opens the timeout dialog and
     * removes anything still queued.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_COUNTDOWN) {
                userTime++;
                updateTimeText();

                if (userTime < duration) {
                    startTimeCountDown();
                } else {
                    showNoTimeDialog();
                    stopTimeCountDown();
                }
            }
        }
    };

    @Override
    protected void initUI() {
        // Injection has to run before the check below, because both fields start empty until they
        // are copied from the intent.
        ARouter.getInstance().inject(this);

        if (examPaperBean == null || !CollectionUtil.isNotEmpty(examPaperBean.subjectList)) {
            ToastUtil.showToast(mActivity, "考试卷子数据异常");
            finish();
            return;
        }

        viewPager = findViewById(R.id.viewpager);

        // The header's right title view is reused as the countdown clock, with a clock icon to its
        // left.
        showRightTitle(true);
        tvTime = getRightTitleView();
        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
        tvTime.setTextSize(14f);
        tvTime.setCompoundDrawablePadding(SizeUtil.dip2px(mActivity, 4));
        tvTime.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.mipmap.ic_exam_time_45x45),
                null, null, null);

        tvCountRight = findViewById(R.id.tv_right_count);
        tvCountWrong = findViewById(R.id.tv_wrong_count);
        tvExamSuccess = findViewById(R.id.tv_exam_success);
        ivExamSuccess = findViewById(R.id.iv_exam_success);

        btnNext = findViewById(R.id.btn_next);
        btnExperienceNow = findViewById(R.id.btn_experience_now);
        btnBack = findViewById(R.id.btn_back);

        layoutContent = findViewById(R.id.layout_content);
        layoutExamSuccess = findViewById(R.id.layout_exam_success);

        // Level 1 labels the success button "马上体验"; every other level labels it "查看我的频谱".
        if (examLevel == 1) {
            btnExperienceNow.setText("马上体验");
        } else {
            btnExperienceNow.setText("查看我的频谱");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // initUI already closed the screen for a paper without subjects.
        if (isFinishing()) return;

        // initListener observes this ViewModel's live data, so it relies on this field being set.
        examViewModel = ViewModelProviders.of(this).get(ExamViewModel.class);

        setHeaderTitle(examPaperBean.name);
        BaiDuStatHelper.reportShowTestPageEvent(mActivity);

        initExamPager();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Same guard as initData; the views and the ViewModel used below are never set for a paper
        // that was rejected.
        if (isFinishing()) return;

        // During the exam, the header back button asks for confirmation, while btnBack finishes
        // without asking.
        if (getBackView() != null) {
            getBackView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showExitConfirmDialog();
                }
            });
        }

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnExperienceNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only level 0 closes any open SpectrumActivity, marks the medal as acquired on
                // the local bean and opens "/spectrum/list" with the user and that medal; every
                // level then finishes.
                if (examLevel == 0) {
                    AppManager.getInstance().finishActivity(SpectrumActivity.class);

                    if (examPaperBean.medal != null) {
                        examPaperBean.medal.acquired = true;
                    }

                    ARouter.getInstance().build("/spectrum/list")
                            .withSerializable("data", LoginHelper.getInstance().getUserBean())
                            .withSerializable("bean", examPaperBean.medal)
                            .navigation();
                }

                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pageCount = fragmentList.size();

                // Guards against an index outside the pager, which includes an empty fragment
                // list.
                if (currentPageIndex < 0 || currentPageIndex >= pageCount) {
                    return;
                }

                // The allowed number of wrong answers is total minus needScore. With total 10 and
                // needScore 6, four are allowed, and the tap after a fifth wrong answer fails the
                // exam. The button stays visible in that case because of the early return.
                if (wrongCount > examPaperBean.total - examPaperBean.needScore) {
                    showExamFailureDialog();
                    return;
                }

                // On the last page the result is requested with the timeout flag set, which also
                // shows the loading dialog.
                if (currentPageIndex == pageCount - 1) {
                    getExamResult(true);
                } else {
                    currentPageIndex++;
                    viewPager.setCurrentItem(currentPageIndex);
                }

                // Hidden until the next onAnswer shows it again, so a question cannot be skipped
                // without being answered.
                btnNext.setVisibility(View.GONE);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index in step when the user swipes instead of tapping next.
                currentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Status 0 replaces the paper with the refetched one, closes the failure dialog and
        // rebuilds the exam. Status 2 only shows the message, and any other status only closes the
        // loading dialog.
        examViewModel.getExamPaperLiveData().observe(this, new Observer<Status<ExamPaperBean>>() {

            @Override
            public void onChanged(@Nullable Status<ExamPaperBean> status) {
                dismissLoadingDialog();

                switch (status.status) {
                    case 0:
                        DialogUtil.dismissDialog(mActivity, examFailDialog);

                        examPaperBean = status.data;
                        initExamPager();
                        break;

                    case 2:
                        ToastUtil.showToast(mActivity, status.msg);
                        break;
                }
            }
        });

        // Status 0 means the result request succeeded and shows the success layout; status 2 shows
        // the error message.
        examViewModel.getExamResultLiveData().observe(this, new Observer<Status<Object>>() {

            @Override
            public void onChanged(@Nullable Status<Object> status) {
                dismissLoadingDialog();

                switch (status.status) {
                    case 0:
                        showExamSuccessLayout();
                        break;

                    case 2:
                        ToastUtil.showToast(mActivity, status.msg);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the exam is shown, the back key opens the confirmation, and super is skipped so
        // the default back handling does not close the screen. Once the success layout replaces
        // the content, back behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && layoutContent.getVisibility() == View.VISIBLE) {
            showExitConfirmDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so the handler does not update views after the screen is gone.
        stopTimeCountDown();
    }

    @Override
    public void onAnswer(int index, boolean isRight) {
        btnNext.setVisibility(View.VISIBLE);

        if (index == fragmentList.size() - 1) {
            btnNext.setText("查看测试结果");
        } else {
            btnNext.setText("下一题");
        }

        if (isRight) {
            rightCount++;
            updateRightCountText();

            // The equality fires once, on the answer that reaches needScore. With needScore 6, the
            // sixth right answer requests the result without a loading dialog, and a seventh does
            // not request it again.
            if (rightCount == examPaperBean.needScore) {
                getExamResult(false);
            }
        } else {
            wrongCount++;
            updateWrongCountText();
        }
    }

    private void updateRightCountText() {
        tvCountRight.setText(rightCount + "");
    }

    private void updateWrongCountText() {
        // Shows wrong answers over allowed wrong answers, for example "2/4" when total is 10 and
        // needScore is 6.
        tvCountWrong.setText(String.format("%d/%d", wrongCount, examPaperBean.total - examPaperBean.needScore));
    }

    public void updateTimeText() {
        // With 125 seconds left: min = 2 and second = 5, and the zero padding gives "2:05".
        int remainTime = duration - userTime;
        int min = remainTime / 60;
        int second = remainTime % 60;
        String strTime = min + ":";

        if (second < 10) {
            strTime = strTime + 0;
        }

        strTime = strTime + second;
        tvTime.setText(strTime);
    }

    /**
     * Used both for the first load and after a refetch. It clears the old fragments, rebuilds the
     * pager and resets the index, the counters and the clock before starting a fresh tick chain.
     */
    private void initExamPager() {
        showContentLayout();

        fragmentList.clear();
        // Stopping first matters on a rebuild: a second tick chain would make the clock run twice
        // as fast.
        stopTimeCountDown();

        int count = examPaperBean.subjectList.size();

        for (int i = 0; i < count; i++) {
            ExamFragment fragment = ExamFragment.create(examPaperBean.subjectList.get(i), i, examPaperBean.mark);
            fragment.setAnswerListener(this);
            fragmentList.add(fragment);
        }

        pagerAdapter = new NormalFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every question page alive, so each fragment's answered state survives swiping away
        // and back.
        viewPager.setOffscreenPageLimit(count);
        viewPager.setCurrentItem(0);
        currentPageIndex = 0;

        userTime = 0;
        duration = examPaperBean.duration * DURATION;
        updateTimeText();

        rightCount = 0;
        wrongCount = 0;
        updateRightCountText();
        updateWrongCountText();
        startTimeCountDown();
    }

    private void showContentLayout() {
        setHeaderTitle(examPaperBean.name);

        showBackView(true);
        showRightTitle(true);
        layoutContent.setVisibility(View.VISIBLE);
        layoutExamSuccess.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
    }

    /**
     * Stops the clock, hides the back button and the clock, and shows the paper's pass text. The
     * medal logo is loaded only for level 0 with a non-empty logo; otherwise the default success
     * image is shown.
     */
    private void showExamSuccessLayout() {
        stopTimeCountDown();

        setHeaderTitle("测试结果");

        showBackView(false);
        showRightTitle(false);
        layoutContent.setVisibility(View.GONE);
        layoutExamSuccess.setVisibility(View.VISIBLE);

        tvExamSuccess.setText(examPaperBean.passText);

        if (examLevel == 0
                && examPaperBean.medal != null
                && !StringUtil.isEmpty(examPaperBean.medal.logo)) {
            Glide.with(mActivity).load(examPaperBean.medal.logo).into(ivExamSuccess);
        } else {
            ivExamSuccess.setImageResource(R.mipmap.img_exam_success);
        }

        EventBus.getDefault().post(new MessageEvent("passExam"));
    }

    /**
     * Stops the clock while the dialog is up. Confirming shows the loading dialog and refetches
     * the same paper at the same level, and the paper observer then rebuilds the exam.
     */
    private void showExamFailureDialog() {
        stopTimeCountDown();
        examFailDialog = ExamHelper.getInstance().showExamFailureDialog(mActivity, examPaperBean.failText,
                new DialogUtil.DialogListener() {

                    @Override
                    public void onClick(Dialog dialog) {
                        showLoadingDialog();
                        examViewModel.getExamPaper(examLevel, examPaperBean.id);
                    }
                });
    }

    /**
     * On confirm, the exam passes if rightCount already meets needScore, and the result is
     * requested with the timeout flag; otherwise it fails through the failure dialog.
     */
    private void showNoTimeDialog() {
        ExamHelper.getInstance().showExamTimeoutDialog(mActivity, new DialogUtil.DialogListener() {

            @Override
            public void onClick(Dialog dialog) {
                if (rightCount >= examPaperBean.needScore) {
                    getExamResult(true);
                } else {
                    showExamFailureDialog();
                }
            }
        });
    }

    private void showExitConfirmDialog() {
        // The first listener finishes the screen. The second does nothing, so choosing to continue
        // leaves the clock and the progress as they are.
        DialogUtil.showTwoButtonCommonDialog(mActivity, "现在退出，答题进度将不保留哦", "退出测试", "继续答题"
                , new DialogUtil.DialogListener() {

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

    /**
     * Queues the next one-second tick; the handler calls this again after each tick, which forms
     * the chain.
     */
    private void startTimeCountDown() {
        myHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
    }

    /**
     * A null token removes every pending message and callback of this handler.
     */
    private void stopTimeCountDown() {
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * isTimeout is true from the last-page button and from the timeout dialog, and those calls
     * show the loading dialog. The early pass in onAnswer passes false and shows none.
     */
    private void getExamResult(boolean isTimeout) {
        if (isTimeout) {
            showLoadingDialog();
        }

        examViewModel.getExamResult(examPaperBean.id, examPaperBean.mark, isTimeout);
    }
}
