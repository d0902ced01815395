/*
 * A header row that puts a fixed title string into R.id.tv_title; the card data given to the
 * constructor is only passed on to BaseCard and is never read here.
 */
package com.rentavan.dropin.ui.card;

import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardData;

public class TitleCard extends BaseCard {

    private String title;

    public TitleCard(CardData cardData, String title) {
        super(0, cardData);
        this.title = title;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        tvTitle.setText(title);
    }

}
