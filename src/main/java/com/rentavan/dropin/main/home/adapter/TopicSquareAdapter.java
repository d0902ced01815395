/*
 * Binds the left-hand topic column of the topic square and highlights the row whose adapter
 * position equals selectedIndex. That row gets a white background with app_main text, and all
 * others get a grey background with dark text. setSelectedIndex only stores the index, so the
 * caller must refresh the list before the highlight moves.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.topic.TopicBean;

import java.util.List;

/**
 * 频段广场-频段左侧列表
 */
public class TopicSquareAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {


    /**
     * Starts at 0, so the first row is highlighted until the caller picks another.
     */
    private int selectedIndex = 0;

    public TopicSquareAdapter(List<TopicBean> data) {
        super(R.layout.item_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicBean bean) {
        if (bean == null) {
            return;
        }
        TextView tvName = helper.getView(R.id.tv_topic_name);
        tvName.setText(bean.name);
        // Both branches set the background and the text colour, because a recycled row may still
        // show the previous selection.
        if (selectedIndex == helper.getAdapterPosition()) {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.app_main));
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f7f7f7));
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

        }
    }

    /**
     * Only stores the value and triggers no redraw, so already-bound rows keep their old colours
     * until they are rebound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
