/*
 * Binds one post from cardData into a news row. The row shows the article's title and its picture
 * with corners rounded by GlideRoundTransform with 4. A click opens "/post/detail" with the
 * article id and reports the click with that same id. NewsGroupCard builds one of these per post.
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

public class NewsCard extends BaseCard {

    public NewsCard(CardData cardData) {
        super(17, cardData);
    }

    @Override
    public void convert(final BaseViewHolder helper) {
        // Nothing is bound without card data, a post or its article.
        if (cardData == null || cardData.post == null || cardData.post.esArticle == null) {
            return;
        }

        // Captured for the click handler, which reads the post's article when the row is tapped,
        // not when it is bound.
        final PostBean item = cardData.post;

        ((TextView) helper.getView(R.id.tv_title)).setText(item.esArticle.title);

        final Context context = helper.itemView.getContext();

        ImageView ivPic = helper.getView(R.id.iv_pic);

        // Only a rounding transform is applied; no placeholder or error image is set.
        RequestOptions options = new RequestOptions();
        options.transform(new GlideRoundTransform(context, 4));
        Glide.with(context)
                .load(item.esArticle.picture)
                .apply(options)
                .into(ivPic);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time because esArticle is read from the post object then,
                // not copied at bind time.
                if (item.esArticle == null) {
                    return;
                }

                ARouter.getInstance().build("/post/detail")
                        .withInt("id", item.esArticle.id)
                        .navigation();

                // Reported after navigation is started, with the same article id.
                BaiDuStatHelper.reportClickSignalEvent(context, item.esArticle.id);
            }
        });
    }
}
