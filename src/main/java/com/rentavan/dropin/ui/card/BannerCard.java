/*
 * Binds the home-screen banner carousel. When the card data holds a non-empty banner list, each
 * bind sets the RollPagerView's timing, indicator and adapter; otherwise the view is left as it
 * was.
 */
package com.rentavan.dropin.ui.card;

import android.content.Context;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.widget.BannerIndicatorHintView;
import com.rentavan.dropin.main.home.adapter.BannerAdapter;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardData;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.SizeUtil;
import com.jude.rollviewpager.RollPagerView;

//首页儿banner
public class BannerCard extends BaseCard {

    public BannerCard(CardData cardData) {
        super(4, cardData);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        if (cardData != null && CollectionUtil.isNotEmpty(cardData.banner)) {
            Context context = holder.itemView.getContext();
            RollPagerView bannerView = (RollPagerView) holder.getView(R.id.rpv_banner);
            // A fresh adapter is built from cardData.banner on every bind and replaces any adapter
            // set earlier.
            BannerAdapter adapter = new BannerAdapter(bannerView, cardData.banner, context);
            bannerView.setPlayDelay(2500);
            bannerView.setAnimationDurtion(2500);
            bannerView.setHintPadding(0, 0, 0, SizeUtil.dip2px(context, 6));
            // The selected dot is opaque white and the other dots are white at alpha 0x66.
            bannerView.setHintView(new BannerIndicatorHintView(context, 0xFFFFFFFF, 0x66FFFFFF));
            bannerView.setAdapter(adapter);
        }
    }

}
