/*
 * Binds the trailing more entry of the daily horizontal list; a tap anywhere on it opens
 * "/news/center" with the newDate and oldDate it was built with.
 */
package com.rentavan.dropin.ui.card.news;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.ui.card.base.BaseCard;

public class NewsDailyHorizontalMoreItemCard extends BaseCard {

    private String newDate;
    private String oldDate;

    public NewsDailyHorizontalMoreItemCard(String newDate, String oldDate) {
        // No card data is passed; the two dates, which may be null, are the only state and reach
        // the route as given.
        super(9, null);
        this.newDate = newDate;
        this.oldDate = oldDate;
    }

    @Override
    public void convert(final BaseViewHolder helper) {
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/news/center")
                        .withString("newDate", newDate)
                        .withString("oldDate", oldDate)
                        .navigation();
            }
        });
    }
}
