/*
 * Binds one small spectrum badge inside a horizontal list. It shows the level as "Lv." followed by
 * the number, and chooses the artwork and text colour from whether the badge is acquired.
 */
package com.rentavan.dropin.ui.card.spectrum;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.spectrum.SpectrumBean;
import com.rentavan.dropin.ui.card.base.BaseCard;

public class SpectrumChildItemCard extends BaseCard {

    private SpectrumBean spectrumBean;

    public SpectrumChildItemCard(SpectrumBean spectrumBean) {
        super(23);
        this.spectrumBean = spectrumBean;
    }

    @Override
    public void convert(BaseViewHolder helper) {
        // A null bean leaves the recycled view untouched, so the row keeps whatever an earlier
        // bind drew.
        if (spectrumBean == null) {
            return;
        }

        Context context = helper.itemView.getContext();

        ImageView logo = helper.getView(R.id.iv_logo);
        TextView name = helper.getView(R.id.tv_name);

        // Acquired badges load logo and white text; others load logoNot and color_666666. For
        // example, acquired=false with level 3 shows the logoNot image and grey "Lv.3".
        Glide.with(context).load(spectrumBean.acquired ? spectrumBean.logo : spectrumBean.logoNot).into(logo);
        name.setText("Lv." + spectrumBean.level);
        name.setTextColor(spectrumBean.acquired ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.color_666666));
    }
}
