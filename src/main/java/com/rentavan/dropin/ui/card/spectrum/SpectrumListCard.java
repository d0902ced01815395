/*
 * Binds a titled group of spectrum entries. The group name goes into tv_name, and CardHelper
 * converts the value list, together with userId, into child cards that a CommonCardAdapter shows
 * in a horizontal RecyclerView.
 */
package com.rentavan.dropin.ui.card.spectrum;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.spectrum.SpectrumListData;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardHelper;

public class SpectrumListCard extends BaseCard {

    private SpectrumListData spectrumListData;
    private int userId;

    public SpectrumListCard(SpectrumListData spectrumListData, int userId) {
        super(21);
        this.spectrumListData = spectrumListData;
        this.userId = userId;
    }


    @Override
    public void convert(BaseViewHolder helper) {
        if (spectrumListData == null) {
            return;
        }
        Context context = helper.itemView.getContext();

        TextView name = helper.getView(R.id.tv_name);
        name.setText(spectrumListData.name);

        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        // The layout manager and adapter are replaced on every bind, so a recycled row never keeps
        // children from a previous group. The cost is a new adapter each time the row is bound.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(new CommonCardAdapter(CardHelper.convertSpectrumChildListToCard(spectrumListData.value, userId)));

    }

}
