/*
 * Flex-layout adapter for chosen topics. Each real topic shows as a bold chip with a "#" prefix
 * and a delete icon, while an entry whose id is -1 acts as the "+添加" add button. Taps are reported
 * to an AdapterListener as add, click or delete, each with the position from bind time. The add
 * entry is greyed out and made unclickable once it sits at position 5 or later.
 */
package com.rentavan.dropin.main.home.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.main.login.data.ListMiniBean;
import com.rentavan.dropin.util.StringUtil;

import java.util.List;

public class TopicSelectWithDeleteFlexAdapter extends BaseQuickAdapter<ListMiniBean.RowsBean, BaseViewHolder> {

    /**
     * Optional; while it is null, taps and delete presses do nothing.
     */
    private AdapterListener mAdapterListener;

    public interface AdapterListener {
        void onItemClick(int positon);

        void onItemDeleted(int position);

        void onItemAdd(int position);

    }

    public void setAdapterListener(AdapterListener adapterListener) {
        mAdapterListener = adapterListener;
    }

    public TopicSelectWithDeleteFlexAdapter(List<ListMiniBean.RowsBean> list) {
        super(R.layout.item_channel_flex_with_delete, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ListMiniBean.RowsBean item) {
        final TextView tvName = helper.getView(R.id.tv_name);
        final ImageView ivDelete = helper.getView(R.id.iv_delete);
        // Captured at bind time, so items must be rebound after inserts or removals for the
        // listeners to report current positions.
        final int position = helper.getAdapterPosition();

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapterListener != null) {
                    if (item.getId() == -1) {
                        mAdapterListener.onItemAdd(position);
                    } else {
                        mAdapterListener.onItemClick(position);
                    }
                }
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapterListener != null) {
                    mAdapterListener.onItemDeleted(position);
                }
            }
        });


        if (item.getId() == -1) {
            tvName.setText("+添加");
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ivDelete.setVisibility(View.GONE);
            // setClickable(false) has to come after setOnClickListener above, because setting a
            // click listener makes the view clickable again.
            if (position >= 5) {
                //禁止点击
                helper.itemView.setClickable(false);
                tvName.setTextColor(ContextCompat.getColor(mContext,R.color.color_b1b1b1));
            } else {
                helper.itemView.setClickable(true);
                tvName.setTextColor(ContextCompat.getColor(mContext,R.color.app_main));
            }

        } else {
            // Clickability, colour, typeface and icon visibility are set in both branches because
            // a recycled view may come from the other kind of entry.
            helper.itemView.setClickable(true);
            // An empty name, or one that already starts with "#", is shown as it is. Otherwise
            // "Hiking" becomes "#Hiking".
            if(StringUtil.isEmpty(item.getName()) || item.getName().startsWith("#")){
                tvName.setText(item.getName());
            }else{
                tvName.setText("#" + item.getName());
            }
            tvName.setTextColor(ContextCompat.getColor(mContext,R.color.app_main));
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ivDelete.setVisibility(View.VISIBLE);
        }
    }
}
