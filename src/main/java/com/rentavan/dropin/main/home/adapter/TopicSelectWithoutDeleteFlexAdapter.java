/*
 * Flex-layout adapter for topic chips without delete icons. It shows each name with a "#" prefix,
 * plus an optional colour and bold style fixed at construction. Rows whose isShow() is false are
 * collapsed with GONE, and taps report the item's position at click time to an optional
 * AdapterListener.
 */
package com.rentavan.dropin.main.home.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.main.login.data.ListMiniBean;
import com.rentavan.dropin.util.StringUtil;

import java.util.List;

public class TopicSelectWithoutDeleteFlexAdapter extends BaseQuickAdapter<ListMiniBean.RowsBean, BaseViewHolder> {

    /**
     * Passed straight to setTextColor as a colour value; -1 keeps the layout's own colour.
     */
    private int textColorId = -1;
    private boolean isTextBold = false;
    private AdapterListener mAdapterListener;

    public interface AdapterListener {
        void adapterItemClick(int position);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        mAdapterListener = adapterListener;
    }

    public TopicSelectWithoutDeleteFlexAdapter(List<ListMiniBean.RowsBean> list) {
        super(R.layout.item_channel_flex_without_delete, list);

    }

    public TopicSelectWithoutDeleteFlexAdapter(List<ListMiniBean.RowsBean> list, int textColorId, boolean isTextBold) {
        super(R.layout.item_channel_flex_without_delete, list);
        this.textColorId = textColorId;
        this.isTextBold = isTextBold;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ListMiniBean.RowsBean bean) {

        TextView tvName = helper.getView(R.id.tv_name);
        View rootView = helper.getView(R.id.layout_root);
        if(StringUtil.isEmpty(bean.getName()) || bean.getName().startsWith("#")){
            tvName.setText(bean.getName());
        }else{
            tvName.setText("#"+bean.getName());
        }
        if (textColorId != -1) {
            tvName.setTextColor(textColorId);
        }
        tvName.setTypeface(isTextBold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle
                (Typeface.NORMAL));
        // Hiding layout_root instead of removing the item keeps adapter positions aligned with the
        // data list.
        rootView.setVisibility(bean.isShow()?View.VISIBLE:View.GONE);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapterListener != null) {
                    // Read when tapped rather than when bound, so the position follows items that
                    // moved since the last bind.
                    mAdapterListener.adapterItemClick(helper.getAdapterPosition());
                }
            }
        });
    }
}
