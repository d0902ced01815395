/*
 * Binds a block of subjects as a two-column grid with a "more" area that opens the subject group
 * route. CardHelper turns each SubjectBean into a card, and a CommonCardAdapter shows them inside
 * the row's own RecyclerView.
 */
package com.rentavan.dropin.ui.card.subject;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.main.home.adapter.CommonCardAdapter;
import com.rentavan.dropin.main.view.GridItemDecoration;
import com.rentavan.dropin.model.subject.SubjectBean;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardHelper;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.SizeUtil;

import java.util.List;

public class ResearchSubjectGroupCard extends BaseCard {

    private List<SubjectBean> subjectBeanList;

    public ResearchSubjectGroupCard(List<SubjectBean> subjectBeanList) {
        super(19, null);
        this.subjectBeanList = subjectBeanList;
    }


    @Override
    public void convert(BaseViewHolder helper) {
        // A null or empty list returns before any listener, decoration or adapter is set, so the
        // row keeps what a previous bind left.
        if (!CollectionUtil.isNotEmpty(subjectBeanList)) {
            return;
        }

        Context context = helper.itemView.getContext();
        View containerMore = helper.getView(R.id.layout_more);
        containerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/subject/classifyGroup").navigation();
            }
        });

        RecyclerView recyclerView = helper.getView(R.id.rv_subject);
        // convert runs again each time this row is rebound while its RecyclerView is reused. The
        // decoration is added only once because adding it on every bind would stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridItemDecoration(SizeUtil.dip2px(context, 13), SizeUtil.dip2px(context, 18), 2));
        }

        List<BaseCard> cardList = CardHelper.convertSubjectListToCard(subjectBeanList);
        CommonCardAdapter homeCardAdapter = new CommonCardAdapter(cardList);

        // The span count here must match the 2 given to GridItemDecoration. Nested scrolling is
        // off so the grid moves with the outer list instead of scrolling by itself.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(homeCardAdapter);


    }


}
