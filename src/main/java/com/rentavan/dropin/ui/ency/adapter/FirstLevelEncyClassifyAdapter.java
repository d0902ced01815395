/*
 * Binds first-level classification options as rows. Each row shows its keyword and an arrow icon
 * that switches to the fold image when selected. The label turns bold and main-colored whenever
 * typeId is not -1.
 */
package com.rentavan.dropin.ui.ency.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.ency.EncyOptionState;

import java.util.List;

public class FirstLevelEncyClassifyAdapter extends BaseQuickAdapter<EncyOptionState,BaseViewHolder> {

    public FirstLevelEncyClassifyAdapter(List<EncyOptionState> data) {
        super(R.layout.item_ency_classify_option_first_level,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EncyOptionState item) {
        ImageView iv_more = helper.getView(R.id.iv_more);
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.keyword);
        iv_more.setImageResource(item.selected? R.mipmap.ic_option_fold :R.mipmap.ic_option_more);
        // Both branches set color and typeface, so a recycled row never keeps an earlier option's
        // highlight. A typeId of -1 gets plain grey text.
        if (item.typeId != -1){
            tv_name.setTextColor(ContextCompat.getColor(mContext,R.color.app_main));
            tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            tv_name.setTextColor(ContextCompat.getColor(mContext,R.color.color_333333));
            tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
