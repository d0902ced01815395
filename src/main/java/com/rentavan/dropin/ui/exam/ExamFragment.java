/*
 * Shows one single-choice question in the exam pager and checks the tapped option with the server.
 * create builds the fragment through the "/exam/subject" route with the subject, its position and
 * the paper's mark, and initData injects these and fills the title and options. A tap sends the
 * option id to ExamViewModel.answer. The answer observer then marks the correct and the chosen
 * options, shows the remarks, locks further taps and reports to the AnswerListener whether the
 * choice was right.
 */
package com.rentavan.dropin.ui.exam;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.exam.ExamAnswerBean;
import com.rentavan.dropin.model.exam.ExamOptionBean;
import com.rentavan.dropin.model.exam.ExamSubjectBean;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.ExamViewModel;

@Route(path = "/exam/subject")
public class ExamFragment extends BaseStateFragment {

    @Autowired(name = "data")
    protected ExamSubjectBean examSubjectBean;

    @Autowired(name = "index")
    protected int index;

    @Autowired(name = "mark")
    protected long mark;

    private TextView tvTitle;
    private TextView tvRemarks;
    private RecyclerView rvExamOption;
    private ExamOptionListAdapter adapter;

    private AnswerListener answerListener;
    private ExamViewModel examViewModel;

    /**
     * Becomes true only after a successful answer response; from then on, taps on options are
     * ignored.
     */
    private boolean isAnswered = false;
    /**
     * Stays -1 until an option is tapped; the answer observer reads it to mark the chosen option
     * and to judge the answer.
     */
    private int selectedPosition = -1;

    /**
     * The route lookup returns the fragment with these values in its arguments, which initData
     * later injects.
     */
    public static ExamFragment create(ExamSubjectBean bean, int index, long mark) {
        return (ExamFragment) ARouter.getInstance().build("/exam/subject")
                .withSerializable("data", bean)
                .withInt("index", index)
                .withLong("mark", mark)
                .navigation();
    }

    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvRemarks = view.findViewById(R.id.tv_remarks);

        rvExamOption = view.findViewById(R.id.rv_exam_option);
    }

    @Override
    public void initData() {
        // Copies the arguments into the three fields; they are unset until this runs.
        ARouter.getInstance().inject(this);

        // An empty subject keeps the title formatting below from dereferencing null.
        if (examSubjectBean == null) {
            examSubjectBean = new ExamSubjectBean();
        }

        examViewModel = ViewModelProviders.of(this).get(ExamViewModel.class);
        // The host activity becomes the listener and replaces any value given through
        // setAnswerListener, so the host must implement AnswerListener.
        answerListener = (AnswerListener) getActivity();

        // Shows a one-based number: index 0 is titled "1.".
        tvTitle.setText(String.format("%d.(单选) %s", index + 1, examSubjectBean.title));

        rvExamOption.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvExamOption.setHasFixedSize(true);        //item高度固定时，提高性能
        rvExamOption.setNestedScrollingEnabled(true);
        adapter = new ExamOptionListAdapter(examSubjectBean.optionList);
        rvExamOption.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (isAnswered) {
                    return;
                }

                checkAnswer(position);
            }
        });

        // The ViewModel is scoped to this fragment, so each question's page receives only its own
        // answer responses.
        examViewModel.getExamAnswerLiveData().observe(this, new Observer<Status<ExamAnswerBean>>() {

            @Override
            public void onChanged(@Nullable Status<ExamAnswerBean> status) {
                dismissLoadingDialog();

                switch (status.status) {
                    case 0:
                        ExamOptionBean option = status.data.option;

                        int count = examSubjectBean.optionList.size();
                        ExamOptionBean optionBean;

                        for (int i = 0; i < count; i++) {
                            optionBean = examSubjectBean.optionList.get(i);
                            // Ids decide the correct option, and the tapped position decides the
                            // chosen one. If option 1 is tapped and the server names option 2,
                            // option 2 is marked as the answer, option 1 as selected, and false is
                            // reported.
                            optionBean.isAnswerOption = optionBean.id == option.id;
                            optionBean.selected = selectedPosition == i;
                        }

                        isAnswered = true;
                        tvRemarks.setVisibility(View.VISIBLE);
                        tvRemarks.setText(status.data.remarks);
                        adapter.setAnswered(true);
                        adapter.notifyDataSetChanged();

                        if (answerListener != null) {
                            ExamOptionBean bean = examSubjectBean.optionList.get(selectedPosition);
                            // Right only when the tapped option is also the server's answer
                            // option.
                            answerListener.onAnswer(index, bean.isAnswerOption && bean.selected);
                        }
                        break;

                    case 2:
                        ToastUtil.showToast(mActivity, status.msg);
                        break;
                }
            }
        });
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam;
    }

    @Override
    protected void loadData() {

    }

    /**
     * An unknown item is ignored. The position is stored before the request because the observer
     * reads it when the response arrives.
     */
    private void checkAnswer(int position) {
        ExamOptionBean bean = adapter.getItem(position);

        if (bean == null) {
            return;
        }

        selectedPosition = position;
        showLoadingDialog();
        examViewModel.answer(examSubjectBean.examPaperId, examSubjectBean.id, bean.id, mark);
    }


    public interface AnswerListener {
        void onAnswer(int index, boolean isRight);
    }
}
