/*
 * A spacer whose width in dp is converted with SizeUtil.dip2px and applied to R.id.layout_divider
 * on each bind; unlike DividerCard, it leaves the height and background as the layout defines
 * them.
 */
package com.rentavan.dropin.ui.card;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.util.SizeUtil;

public class DividerHorizontalCard extends BaseCard {

    private int dividerWidthInDp;

    public DividerHorizontalCard(int dividerWidthInDp) {
        super(2, null);
        this.dividerWidthInDp = dividerWidthInDp;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        LinearLayout dividerView = (LinearLayout) holder.getView(R.id.layout_divider);
        ViewGroup.LayoutParams params = dividerView.getLayoutParams();
        params.width = SizeUtil.dip2px(holder.itemView.getContext(), dividerWidthInDp);
        // Setting the params back makes the view lay out again with the new width.
        dividerView.setLayoutParams(params);
    }

}
