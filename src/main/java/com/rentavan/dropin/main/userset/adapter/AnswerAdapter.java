/*
 * Draws each exam topic as a numbered cell in the answer-sheet grid and sends taps back to the
 * hosting AnswerActivity. A cell is highlighted once its topic counts as answered. Tapping a cell
 * asks the activity to move its pager to that topic.
 */
package com.rentavan.dropin.main.userset.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.main.userset.ctrl.AnswerActivity;
import com.rentavan.dropin.main.userset.data.AnswerData;
import com.rentavan.dropin.util.CollectionUtil;

import java.util.List;

public class AnswerAdapter extends BaseQuickAdapter<AnswerData.ExamBean.TopicListBean, BaseViewHolder> {

    private AnswerActivity context;

    public AnswerAdapter(@Nullable List<AnswerData.ExamBean.TopicListBean> data, AnswerActivity context) {
        super(R.layout.answer_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerData.ExamBean.TopicListBean item) {
        TextView tvText = helper.getView(R.id.tv_text);
        // The adapter position sets the shown number, so position 0 shows "1". It is captured as
        // final so the click listener below uses the position from bind time.
        final int position = helper.getAdapterPosition();
        tvText.setText((position + 1) + "");

        // A type 1 topic counts as answered once it has at least one chosen option.
        if (item.getType() == 1) {
            if (CollectionUtil.isNotEmpty(item.getAnswerList())) {

                tvText.setBackgroundResource(R.drawable.bg_answer_grid_selected);
                tvText.setTextColor(ContextCompat.getColor(context, R.color.app_main));
            } else {
                tvText.setBackgroundResource(R.drawable.bg_answer_grid_default);
                tvText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            }
        } else {
            // Any other type needs two or more options before it is highlighted; a topic with a
            // single chosen option keeps the default look.
            if (CollectionUtil.isNotEmpty(item.getAnswerList()) && item.getAnswerList().size() >= 2) {
                tvText.setBackgroundResource(R.drawable.bg_answer_grid_selected);
                tvText.setTextColor(ContextCompat.getColor(context, R.color.app_main));
            } else {
                tvText.setBackgroundResource(R.drawable.bg_answer_grid_default);
                tvText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            }
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the zero-based position; the activity turns it into the one-based index
                // label.
                context.navToPosition(position);
            }
        });

    }
}
