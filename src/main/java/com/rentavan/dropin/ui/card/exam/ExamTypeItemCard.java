/*
 * Binds one ExamTypeBean into a row that shows its name, question count and duration, and whose
 * button starts that exam type through ExamHelper.
 */
package com.rentavan.dropin.ui.card.exam;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.ExamHelper;
import com.rentavan.dropin.model.exam.ExamTypeBean;
import com.rentavan.dropin.ui.card.base.BaseCard;

public class ExamTypeItemCard extends BaseCard {

    /**
     * Held by the card itself; the constructor uses the BaseCard constructor that takes no card
     * data.
     */
    private ExamTypeBean examTypeBean;

    public ExamTypeItemCard(ExamTypeBean examTypeBean) {
        super(24);
        this.examTypeBean = examTypeBean;
    }

    @Override
    public void convert(BaseViewHolder helper) {
        if (examTypeBean == null) {
            return;
        }

        final Context context = helper.itemView.getContext();

        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvCount = helper.getView(R.id.tv_count);
        TextView tvTime = helper.getView(R.id.tv_time);

        View layoutStartExam = helper.getView(R.id.btn_start_exam);

        tvName.setText(examTypeBean.name);
        // Count and duration get fixed suffixes, so a total of 30 and a duration of 45 show as
        // "30题" and "45min".
        tvCount.setText(examTypeBean.total + "题");
        tvTime.setText(examTypeBean.duration + "min");

        layoutStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the context captured at bind time and this bean's id.
                ExamHelper.getInstance().startExam(context, 1, examTypeBean.id, null);
            }
        });
    }
}
