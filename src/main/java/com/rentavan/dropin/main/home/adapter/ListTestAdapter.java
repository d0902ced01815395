/*
 * Binds a list of plain strings to rows of item_list_test, writing each string into its tv_name
 * view; the rows have no click handling and the adapter keeps no state of its own.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;

import java.util.List;

public class ListTestAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ListTestAdapter(@Nullable List<String> data) {
        super(R.layout.item_list_test, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView mTxtName = helper.getView(R.id.tv_name);
        mTxtName.setText(item);
    }
}
