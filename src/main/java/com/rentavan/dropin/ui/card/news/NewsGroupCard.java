/*
 * Binds a collapsible group of news for one date from NewsGroupData. Each non-null post in
 * esArticleVos becomes a NewsCard in a vertical RecyclerView backed by a CommonCardAdapter. The
 * date is shown with hyphens turned into slashes. The more icon toggles isExpand on the data
 * object itself, so the open or closed state survives rebinding. When expanded, the list shows, or
 * the empty text when there are no posts; when collapsed, both are hidden.
 */
package com.rentavan.dropin.ui.card.news;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.model.news.NewsGroupData;
import com.rentavan.dropin.model.post.PostBean;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardData;
import com.rentavan.dropin.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsGroupCard extends BaseCard {

    /**
     * Owned by the card and changed by the toggle; isExpand is the only field written here.
     */
    private NewsGroupData newsGroupData;

    public NewsGroupCard(NewsGroupData newsGroupData) {
        super(16, null);
        this.newsGroupData = newsGroupData;
    }

    @Override
    public void convert(final BaseViewHolder helper) {
        if (newsGroupData == null) {
            return;
        }

        final ImageView ivMore = helper.getView(R.id.ic_more);
        final TextView tvDate = helper.getView(R.id.tv_date);
        final RecyclerView rvNews = helper.getView(R.id.rv_news);
        final TextView tvEmpty = helper.getView(R.id.tv_empty);

        final CommonCardAdapter rvAdapter;
        List<BaseCard> dataList = new ArrayList<>();

        // A null list gives an empty adapter.
        if (newsGroupData.esArticleVos != null) {
            for (PostBean item : newsGroupData.esArticleVos) {
                if (item == null) {
                    continue;
                }
                CardData postCardData = new CardData();
                postCardData.post = item;
                dataList.add(new NewsCard(postCardData));
            }
        }

        rvAdapter = new CommonCardAdapter(dataList);
        rvNews.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        rvNews.setAdapter(rvAdapter);

        // A null date clears the label, so a recycled view does not keep an earlier date.
        if (newsGroupData.date != null) {
            tvDate.setText(newsGroupData.date.replace("-", "/"));
        } else {
            tvDate.setText("");
        }

        // A rotation of 360 degrees draws the icon as at rest and 180 flips it, marking expanded
        // and collapsed.
        ivMore.setRotation(newsGroupData.isExpand ? 360 : 180);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first, and the rotation and visibility are then derived from
                // the new value.
                newsGroupData.isExpand = !newsGroupData.isExpand;
                ivMore.setRotation(newsGroupData.isExpand ? 360 : 180);
                if (newsGroupData.isExpand) {
                    if (CollectionUtil.isNotEmpty(newsGroupData.esArticleVos)) {
                        rvNews.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                    } else {
                        rvNews.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvNews.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                }
            }
        });

        // This block sets the icon's visibility: it is hidden when there are no posts, so an empty
        // group cannot be toggled. Its list and empty-text settings are overwritten by the block
        // after it.
        if (CollectionUtil.isNotEmpty(newsGroupData.esArticleVos)) {
            rvNews.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            ivMore.setVisibility(View.VISIBLE);
        } else {
            rvNews.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.GONE);
        }

        // This block runs last, so isExpand decides what shows after binding: expanded with posts
        // shows the list, expanded without posts shows the empty text, and collapsed shows
        // neither.
        if (newsGroupData.isExpand) {
            if (CollectionUtil.isNotEmpty(newsGroupData.esArticleVos)) {
                rvNews.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
            } else {
                rvNews.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            rvNews.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
        }
    }
}
