/*
 * Renders the "more" row at the end of a search result section. The label is picked from
 * searchType, and a tap anywhere on the row opens a fuller result page through ARouter, passing
 * the searched keyword along.
 */
package com.rentavan.dropin.ui.card.search;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.ui.card.base.BaseCard;

public class SearchMoreCard extends BaseCard {
    private int searchType;
    private String searchKeyword;
    
    public SearchMoreCard(int searchType, String searchKeyword) {
        super(15, null);
        this.searchType = searchType;
        this.searchKeyword = searchKeyword;
    }
    
    @Override
    public void convert(BaseViewHolder helper) {
        TextView tvMore = helper.getView(R.id.tv_more);
        // Types 3, 10 and 5 each get their own label. Any other value falls through to the last
        // label, so a type without its own branch still shows text.
        if (searchType == 3) {
            tvMore.setText("更多频段");
        }else if(searchType == 10){
            tvMore.setText("更多百科");
        }else if(searchType == 5){
            tvMore.setText("更多发电者");
        }else {
            tvMore.setText("更多信号");
        }
        
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 10 goes to its own route with only the keyword as extra. Every other type
                // shares one route, which also receives searchType as an int extra named "type".
                if(searchType == 10){
                    ARouter.getInstance().build("/search/ency")
                            .withString("data", searchKeyword)
                            .navigation();
                }else {
                    ARouter.getInstance().build("/search/classify")
                            .withInt("type", searchType)
                            .withString("data", searchKeyword)
                            .navigation();
                }
            }
        });
    }
    
}
