/*
 * Binds a daily news card: a date label above a horizontal RecyclerView of child cards built from
 * cardData.postList. The date label and the trailing more card both open "/news/center" with the
 * newDate and oldDate given to the constructor. convert returns early when there is no card data
 * or the post list is empty.
 */
package com.rentavan.dropin.ui.card.news;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.main.home.adapter.NewsHorizontalListAdapter;
import com.rentavan.dropin.model.post.PostBean;
import com.rentavan.dropin.ui.card.DividerHorizontalCard;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardData;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsDailyHorizontalCard extends BaseCard {

    /**
     * Both dates go to the news center route unchanged; newDate is also shown in the label.
     */
    private String newDate;
    private String oldDate;

    public NewsDailyHorizontalCard(CardData cardData, String newDate, String oldDate) {
        super(7, cardData);
        this.newDate = newDate;
        this.oldDate = oldDate;
    }

    @Override
    public void convert(final BaseViewHolder helper) {
        if (cardData == null || !CollectionUtil.isNotEmpty(cardData.postList)) {
            return;
        }

        TextView tvDate = helper.getView(R.id.tv_date);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/news/center")
                        .withString("newDate", newDate)
                        .withString("oldDate", oldDate)
                        .navigation();
            }
        });

        // Hyphens become slashes, so a yyyy-MM-dd value shows as yyyy/MM/dd. A null or empty
        // newDate leaves the label text untouched.
        if (!StringUtil.isEmpty(newDate)) {
            tvDate.setText(newDate.replace("-", "/"));
        }

        RecyclerView rvNews = helper.getView(R.id.rv_news);

        // The list is padded with 16 at both ends and 12 after every post. Two posts give [16,
        // post, 12, post, 12, more, 16], seven entries.
        List<BaseCard> dataList = new ArrayList<>();

        int spaceDivider = 16;
        dataList.add(new DividerHorizontalCard(spaceDivider));

        for (PostBean item : cardData.postList) {
            // A null post is skipped along with its divider.
            if (item == null) {
                continue;
            }
            CardData postCardData = new CardData();
            postCardData.post = item;
            dataList.add(new NewsDailyHorizontalItemCard(postCardData));

            dataList.add(new DividerHorizontalCard(12));
        }

        dataList.add(new NewsDailyHorizontalMoreItemCard(newDate, oldDate));

        dataList.add(new DividerHorizontalCard(spaceDivider));

        NewsHorizontalListAdapter adapter = new NewsHorizontalListAdapter(dataList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(helper.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvNews.setLayoutManager(linearLayoutManager);
        // The RecyclerView is told that adapter changes do not change its size, and nested
        // scrolling is turned off so the row does not take part in the parent's nested scrolling.
        rvNews.setHasFixedSize(true);
        rvNews.setNestedScrollingEnabled(false);

        rvNews.setAdapter(adapter);
    }
}
