/*
 * Shows each string of the given list as a hot-search row by putting it into the tv_name text of
 * an item_search_hot layout. BaseQuickAdapter holds the list and calls convert once for each row
 * it binds.
 */
package com.rentavan.dropin.ui.search.adapter;

import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;

import java.util.List;

/**
 * 热搜列表
 */

public class SearchHotFlexAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchHotFlexAdapter(List<String> mData) {
        super(R.layout.item_search_hot, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item);
    }
}
