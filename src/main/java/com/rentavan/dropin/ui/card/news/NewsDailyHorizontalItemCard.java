/*
 * Binds one post inside the horizontal list built by NewsDailyHorizontalCard. It shows the article
 * title and the article picture rounded by GlideRoundTransform with 4. A click opens
 * "/post/detail" with the article id and then reports that id through the click-report helper.
 */
package com.rentavan.dropin.ui.card.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.post.PostBean;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardData;

public class NewsDailyHorizontalItemCard extends BaseCard {

    public NewsDailyHorizontalItemCard(CardData cardData) {
        super(8, cardData);
    }

    @Override
    public void convert(final BaseViewHolder helper) {
        // The card data, the post and its article are checked. The article's title, picture
        // and id are read directly.
        if (cardData == null || cardData.post == null || cardData.post.esArticle == null) {
            return;
        }

        // Captured for the click handler, which reads esArticle from this object when the item is
        // tapped.
        final PostBean item = cardData.post;

        final Context context = helper.itemView.getContext();

        ((TextView) helper.getView(R.id.tv_news)).setText(item.esArticle.title);

        ImageView ivPic = helper.getView(R.id.iv_news);

        RequestOptions option = new RequestOptions();
        option.transform(new GlideRoundTransform(context, 4));

        // Glide replaces any earlier request on the same image view, so a recycled item does not
        // keep an earlier post's picture.
        Glide.with(context)
                .load(item.esArticle.picture)
                .apply(option)
                .into(ivPic);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/post/detail")
                        .withInt("id", item.esArticle.id)
                        .navigation();

                BaiDuStatHelper.reportClickSignalEvent(context, item.esArticle.id);
            }
        });
    }
}
