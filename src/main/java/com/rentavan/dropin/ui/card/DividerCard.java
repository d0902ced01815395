/*
 * A spacer row whose height and background color are applied to R.id.layout_divider each time it
 * is bound.
 */
package com.rentavan.dropin.ui.card;

import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.App;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.util.SizeUtil;

public class DividerCard extends BaseCard {

    private int dividerHeightInDp = 12;
    private int bgColor;

    public DividerCard(int dividerHeightInDp, int bgColor) {
        super(1, null);
        this.dividerHeightInDp = dividerHeightInDp;
        this.bgColor = bgColor;
    }

    public DividerCard() {
        // Uses 12 dp and the divider color, resolved through App.getInstance(), so the application
        // instance must exist before this constructor runs.
        this(12, ContextCompat.getColor(App.getInstance(), R.color.divider));
    }

    @Override
    public void convert(BaseViewHolder holder) {
        LinearLayout dividerView = (LinearLayout) holder.getView(R.id.layout_divider);
        // The existing layout params are edited and set back so that the new height takes effect.
        ViewGroup.LayoutParams params = dividerView.getLayoutParams();
        params.height = SizeUtil.dip2px(holder.itemView.getContext(), dividerHeightInDp);
        dividerView.setLayoutParams(params);
        dividerView.setBackgroundColor(bgColor);
    }

}
