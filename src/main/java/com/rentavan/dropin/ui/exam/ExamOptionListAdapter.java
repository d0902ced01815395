/*
 * Renders one exam question's answer options as lettered rows, in one of two modes chosen by the
 * isAnswered flag. While the question is open, every row looks neutral and a child click on the
 * box is registered so the host can take the choice. Once answered, each row is coloured from its
 * selected and isAnswerOption flags, so the user sees both a wrong choice and the correct answer.
 */
package com.rentavan.dropin.ui.exam;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.constants.Constant;
import com.rentavan.dropin.model.exam.ExamOptionBean;

import java.util.List;

/**
 * Notes
 * 选项列表adapter
 *
 */
public class ExamOptionListAdapter extends BaseQuickAdapter<ExamOptionBean, BaseViewHolder> {

    /**
     * Chooses between neutral and result rendering in convert; the flag is read at bind time only.
     */
    private boolean isAnswered = false; // 是否已完成答题

    public ExamOptionListAdapter(List<ExamOptionBean> data) {
        super(R.layout.item_exam_option, data);
    }

    /**
     * Only stores the flag; rows already on screen keep their old look until the adapter rebinds
     * them.
     */
    public void setAnswered(boolean value){
        this.isAnswered = value;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamOptionBean item) {
        // A null item leaves the row exactly as it was last bound, including any recycled colours.
        if (item == null){
            return;
        }
        //初始化
        LinearLayout llBox = helper.getView(R.id.ll_box);
        ImageView ivState = helper.getView(R.id.iv_state);
        TextView tvIndex = helper.getView(R.id.tv_index);
        TextView tvContent = helper.getView(R.id.tv_content);

        // The letter comes from the live adapter position, not from a field on the option, so
        // reordering the data changes the letters.
        tvIndex.setText(this.convertPositionToWord(helper.getAdapterPosition()));
        tvContent.setText(item.content);

        // Result mode has four cases: chosen and correct, chosen and wrong, not chosen but correct
        // (the missed answer still shows as right), and neither.
        if (isAnswered){  // 已完成答题
            if (item.selected){
                if (item.isAnswerOption){
                    // 选择了答案，且是正确答案  √（selected=1 && right=1）
                    tvIndex.setTextColor(ContextCompat.getColor(mContext, R.color.color_exam_option_right));
                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_exam_option_right));
                    llBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_exam_option_right));
                    ivState.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.mipmap.ic_exam_right_45x45);
                }else {
                    // 选择了答案，但是是错误的答案  ×（selected=1 && right=0）
                    tvIndex.setTextColor(ContextCompat.getColor(mContext, R.color.color_exam_option_wrong));
                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_exam_option_wrong));
                    llBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_exam_option_wrong));
                    ivState.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.mipmap.ic_exam_wrong_45x45);
                }
            }else {
                if (item.isAnswerOption){
                    // 没选择答案，但这个选项是正确的 √（selected=0 && right=1）
                    tvIndex.setTextColor(ContextCompat.getColor(mContext, R.color.color_exam_option_right));
                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_exam_option_right));
                    llBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_exam_option_right));
                    ivState.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.mipmap.ic_exam_right_45x45);
                }else {
                    // 默认 （selected=0 && right=0）
                    tvIndex.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                    llBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_exam_option_default));
                    ivState.setVisibility(View.GONE);
                }
            }
        }else {
            // Every view property set in result mode is reset here as well, so a recycled result
            // row does not keep its colours while the question is open.
            tvIndex.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            llBox.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_exam_option_default));
            ivState.setVisibility(View.GONE);
        }
        // The box is clickable only while unanswered; once answered, convert registers no click.
        if (!isAnswered){
            helper.addOnClickListener(R.id.ll_box);
        }
    }

    /**
     * 选项序号
     */
    public String convertPositionToWord(int position){
        // Wraps every 26 positions, so position 26 maps back to index 0 and position 27 to index
        // 1.
        return Constant.ARRAY_A_TO_Z[position % 26];
    }



}
