/*
 * Shows a list of UserLikeBean names as tag rows in item_channel_flex_without_delete, prefixing
 * '#' where missing. Colour and boldness are fixed at construction and applied on every bind. A
 * row whose item is not shown collapses. Taps reach an AdapterListener as the row's current
 * adapter position.
 */
package com.rentavan.dropin.main.home.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.user.UserLikeBean;
import com.rentavan.dropin.util.StringUtil;

import java.util.List;

public class LikeSelectWithoutDeleteFlexAdapter extends BaseQuickAdapter<UserLikeBean, BaseViewHolder> {


    private AdapterListener mAdapterListener;
    /**
     * Colour value passed straight to setTextColor; -1, kept by the one-argument constructor,
     * leaves the layout's own colour.
     */
    private int textColorId = -1;
    private boolean isTextBold = false;

    public LikeSelectWithoutDeleteFlexAdapter(List<UserLikeBean> data) {
        super(R.layout.item_channel_flex_without_delete, data);
    }

    public LikeSelectWithoutDeleteFlexAdapter(List<UserLikeBean> data, int textColor, boolean isTextBold) {
        super(R.layout.item_channel_flex_without_delete, data);
        this.textColorId = textColor;
        this.isTextBold = isTextBold;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, UserLikeBean item) {
        TextView txtChannelName = helper.getView(R.id.tv_name);
        View layoutRoot = helper.getView(R.id.layout_root);
        // '#' is added only when missing: 'music' becomes '#music', '#music' stays as is, and an
        // empty name is shown unchanged.
        if (StringUtil.isEmpty(item.getName()) || item.getName().startsWith("#")) {
            txtChannelName.setText(item.getName());
        } else {
            txtChannelName.setText("#" + item.getName());
        }


        if (textColorId != -1) {
            txtChannelName.setTextColor(textColorId);
        }
        // The typeface is set on every bind, so a recycled row never keeps another row's weight.
        txtChannelName.setTypeface(isTextBold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));

        // GONE rather than INVISIBLE, so a hidden item takes no space at all.
        layoutRoot.setVisibility(item.isShow() ? View.VISIBLE : View.GONE);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after binding still receives taps.
                if (mAdapterListener != null) {
                    mAdapterListener.adapterItemClick(helper.getAdapterPosition());
                }
            }
        });

    }

    public interface AdapterListener {
        void adapterItemClick(int position);

    }
}
