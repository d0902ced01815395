/*
 * Shows one exam question built from the fragment arguments "key" and "bean", lists its options
 * parsed from the bean's JSON options string, and reports each selection change to the host
 * activity through AnswerCallBack. initUI must run before initData, because initData writes into
 * the views that initUI looks up. Each tap toggles one option. Type 1 acts as single choice:
 * selecting an option clears the others and posts its value, and deselecting it posts a list
 * holding one empty string. Any other type posts the values of every selected option, in list
 * order.
 */
package com.rentavan.dropin.main.userset.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.fragment.BaseStateFragment;
import com.rentavan.dropin.main.userset.adapter.ExamAdapter;
import com.rentavan.dropin.main.userset.data.AnswerBean;
import com.rentavan.dropin.main.userset.data.AnswerData;
import com.rentavan.dropin.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AnswerFragment extends BaseStateFragment {

    private TextView tvTitle;
    private ListView lvExamOption;
    /**
     * Replaced in initData by the parsed options; the click handler reads and flips selection
     * flags in this list by row position.
     */
    private List<AnswerBean> mOptionList = new ArrayList<>();
    private ExamAdapter adapter;
    private AnswerCallBack callBack;
    /**
     * Passed back unchanged with every postAnswer call so the host can tell which question the
     * answer belongs to.
     */
    private int mKey;
    private AnswerData.ExamBean.TopicListBean bean;

    public interface AnswerCallBack {
        void postAnswer(int key, List<String> mData);
    }

    @Override
    public void initUI(View root, @Nullable Bundle savedInstanceState) {
        tvTitle = root.findViewById(R.id.tv_title);
        lvExamOption = root.findViewById(R.id.lv_exam);
    }

    @Override
    public void initData() {
        // Throws ClassCastException if the host activity does not implement AnswerCallBack.
        callBack = (AnswerCallBack) getActivity();
        Bundle arg = getArguments();
        mKey = arg.getInt("key");
        bean = (AnswerData.ExamBean.TopicListBean) arg.getSerializable("bean");

        // Type 1 gets the single-choice label and every other type value gets the multi-choice
        // label.
        String typeString = bean.getType() == 1 ? "(单选) " : "(多选) ";

        tvTitle.setText(typeString + bean.getTitle());
        // Strips each pair of backslashes from the stored options string before Gson parses it
        // into AnswerBean objects.
        mOptionList = JsonUtil.parse(bean.getOptionsStr().replace("\\\\", ""),
                new TypeToken<List<AnswerBean>>() {
                }.getType());
        adapter = new ExamAdapter(mOptionList, mActivity);
        lvExamOption.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvExamOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnswerBean answerBean = mOptionList.get(position);
                // Toggling first means isSelect() below already reflects the state after this tap.
                answerBean.setSelect(!answerBean.isSelect());
                List<String> mData = new ArrayList<>();
                if (bean.getType() == 1) {
                    if (answerBean.isSelect()) {
                        // Clearing every other row keeps at most one option selected for a
                        // single-choice question.
                        for (int i = 0; i < mOptionList.size(); i++) {
                            if (i != position) {
                                mOptionList.get(i).setSelect(false);
                            }
                        }

                        if (callBack != null) {
                            mData.add(answerBean.getValue());
                            callBack.postAnswer(mKey, mData);
                        }
                    } else {
                        if (callBack != null) {
                            // A single-choice question with nothing selected posts a one-element
                            // list holding an empty string, not an empty list.
                            mData.add("");
                            callBack.postAnswer(mKey, mData);
                        }
                    }

                } else {
                    // For example, options A, B and C with A and C selected post [A's value, C's
                    // value].
                    for (int j = 0; j < mOptionList.size(); j++) {
                        if (mOptionList.get(j).isSelect()) {
                            mData.add(mOptionList.get(j).getValue());
                        }
                    }
                    if (callBack != null) {
                        callBack.postAnswer(mKey, mData);
                    }
                }
                // Redraws the rows so their changed selection flags show.
                adapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.answer_fragment;
    }

    @Override
    protected void loadData() {

    }
}
