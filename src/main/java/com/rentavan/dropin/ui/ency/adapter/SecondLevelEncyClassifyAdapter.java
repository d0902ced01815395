/*
 * Binds second-level classification options as rounded chips. A selected option gets main-colored
 * bold text on a tinted fill. The others get grey normal text on a light fill.
 */
package com.rentavan.dropin.ui.ency.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.widget.RoundTextView;
import com.rentavan.dropin.model.ency.EncyOptionState;
import com.rentavan.dropin.util.ColorUtil;

import java.util.ArrayList;

public class SecondLevelEncyClassifyAdapter extends BaseQuickAdapter<EncyOptionState,BaseViewHolder> {
    /**
     * Starts on a fresh empty list, so no rows show until its data is filled.
     */
    public SecondLevelEncyClassifyAdapter() {
        super(R.layout.item_ency_classify_option_second_level,new ArrayList<EncyOptionState>());
    }

    @Override
    protected void convert(BaseViewHolder helper, EncyOptionState item) {
        RoundTextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.keyword);
        // Every branch resets color, fill and typeface because holders are reused across options.
        if (item.selected){
            tv_name.setTextColor(ContextCompat.getColor(mContext,R.color.app_main));
            tv_name.setBackground_fillcolor(ColorUtil.parseColor("#0F7123E5"));
            tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            tv_name.setTextColor(ContextCompat.getColor(mContext,R.color.color_333333));
            tv_name.setBackground_fillcolor(ContextCompat.getColor(mContext,R.color.color_f4f4f4));
            tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
