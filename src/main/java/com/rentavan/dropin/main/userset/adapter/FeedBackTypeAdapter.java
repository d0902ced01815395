/*
 * Draws each feedback type as one row whose name color and check icon follow the bean's isSelected
 * flag. The adapter only reads that flag, so whatever changes the selection must update the beans
 * and then refresh the list.
 */
package com.rentavan.dropin.main.userset.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.feedback.FeedbackTypeBean;

import java.util.ArrayList;

/**
 * 反馈类型单选列表：显示 name，isSelected 的一项高亮并打勾。
 */
public class FeedBackTypeAdapter extends BaseQuickAdapter<FeedbackTypeBean, BaseViewHolder> {

    public FeedBackTypeAdapter() {
        // Starts with an empty list, so rows appear only after data is handed to the base adapter.
        super(R.layout.item_feedback_type, new ArrayList<FeedbackTypeBean>());
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackTypeBean item) {
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.name);
        // Both colors are set on every bind because a recycled row would otherwise keep the
        // previous item's color.
        tvName.setTextColor(ContextCompat.getColor(mContext, item.isSelected ? R.color.app_main : R.color.color_333333));
        helper.getView(R.id.iv_check).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
    }
}
