/*
 * Binds a card with a more control that opens the "/ency/classifyGroup" route, and a RecyclerView
 * that lays out cardData.encyBeanList with a FlexboxLayoutManager. Items flow left to right in
 * rows, stretch to the row's cross size and pack toward the start.
 */
package com.rentavan.dropin.ui.card.ency;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.main.home.adapter.EncyFlexAdapter;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardData;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

/**
 * 百科 FlexBox
 */
public class EncyclopediaHotFlexCard extends BaseCard {

    public EncyclopediaHotFlexCard(CardData data) {
        super(6, data);
    }

    @Override
    public void convert(BaseViewHolder helper) {
        View moreView = helper.getView(R.id.layout_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/ency/classifyGroup").navigation();
            }
        });

        //百科
        RecyclerView recyclerView = helper.getView(R.id.rv_encyclopedia);

        // A new layout manager and adapter are built on every convert call, so a rebound view
        // starts from a fresh list.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(helper.itemView.getContext());
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setAlignItems(AlignItems.STRETCH);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        // Wrapping is on but the line count is capped at one, so the items fill at most a single
        // row.
        manager.setMaxLine(1);
        recyclerView.setLayoutManager(manager);
        EncyFlexAdapter adapter = new EncyFlexAdapter(cardData.encyBeanList);
        recyclerView.setAdapter(adapter);
    }
}
