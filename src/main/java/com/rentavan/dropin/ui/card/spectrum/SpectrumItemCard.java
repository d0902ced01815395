/*
 * Binds one spectrum entry with its name, choosing the image and text colour from the acquired
 * flag, and opens a detail dialog for that entry on tap. The userId given at construction is
 * passed unchanged to the dialog.
 */
package com.rentavan.dropin.ui.card.spectrum;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.spectrum.SpectrumBean;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.dialog.SpectrumDetailDialog;
import com.rentavan.dropin.util.DialogUtil;

public class SpectrumItemCard extends BaseCard {
    private SpectrumBean spectrumBean;
    private int userId;

    public SpectrumItemCard(SpectrumBean spectrumBean, int userId) {
        super(22);
        this.spectrumBean = spectrumBean;
        this.userId = userId;
    }

    @Override
    public void convert(BaseViewHolder helper) {
        // Returning early also skips setting the click listener, so a row bound with a null bean
        // keeps any listener left by an earlier bind.
        if (spectrumBean == null) {
            return;
        }

        Context context = helper.itemView.getContext();

        ImageView logo = helper.getView(R.id.iv_logo);
        TextView name = helper.getView(R.id.tv_name);

        Glide.with(context).load(spectrumBean.acquired ? spectrumBean.logo : spectrumBean.logoNot).into(logo);
        name.setText(spectrumBean.name);
        name.setTextColor(spectrumBean.acquired ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.color_666666));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built from the context taken from itemView, together with this
                // card's bean and userId, and shown through DialogUtil.
                SpectrumDetailDialog spectrumDetailDialog = new SpectrumDetailDialog(context, spectrumBean, userId);
                DialogUtil.showDialog(context, spectrumDetailDialog);
            }
        });
    }


}
