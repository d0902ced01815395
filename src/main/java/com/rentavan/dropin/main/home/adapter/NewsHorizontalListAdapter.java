/*
 * Shows a list of BaseCard objects, choosing each row's layout from the card's cardType and
 * letting the card bind its own views. The type-to-layout table is built in the constructor.
 * convert only hands the holder to the card, so all drawing logic sits in the card classes.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.annotation.Nullable;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.adapter.util.MultiTypeDelegate;
import com.rentavan.dropin.ui.card.base.BaseCard;

import java.util.List;

public class NewsHorizontalListAdapter extends BaseQuickAdapter<BaseCard, BaseViewHolder> {


    public NewsHorizontalListAdapter(@Nullable List<BaseCard> data) {
        super(R.layout.item_news_horizontal, data);

        //设置多布局
        setMultiTypeDelegate(new MultiTypeDelegate<BaseCard>() {
            @Override
            protected int getItemType(BaseCard baseCard) {
                // The card's own cardType picks the layout from the registrations below: 8, 2 and
                // 9 map to the news, divider and daily-more layouts.
                return baseCard.cardType;
            }
        });

        //注册布局
        getMultiTypeDelegate().registerItemType(8, R.layout.item_news_horizontal)
                .registerItemType(2, R.layout.item_divider_horizontal)
                .registerItemType(9, R.layout.item_news_daily_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseCard item) {
        // A null card leaves the row unbound.
        if (item == null) return;

        item.convert(helper);
    }
}
