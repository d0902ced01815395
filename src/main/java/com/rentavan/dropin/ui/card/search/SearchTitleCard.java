/*
 * Binds a section heading in search results by writing the title given at construction into
 * tv_title on each bind.
 */
package com.rentavan.dropin.ui.card.search;

import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.ui.card.base.BaseCard;

public class SearchTitleCard extends BaseCard {

    private String title;

    public SearchTitleCard(String title) {
        super(14, null);
        this.title = title;
    }

    @Override
    public void convert(BaseViewHolder helper) {
        ((TextView) helper.getView(R.id.tv_title)).setText(title);
    }

}
