/*
 * Shows suggestion strings in item_suggestion_search rows and tints the first case-insensitive
 * match of the current search key in each row with the app_main color. setSearchKey only stores
 * the key, so rows that are already bound keep their old tint until convert binds them again.
 */
package com.rentavan.dropin.ui.search.adapter;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;

import java.util.ArrayList;

/**
 * 联想搜索
 */

public class SuggestionSearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String searchKey;

    public SuggestionSearchAdapter() {
        super(R.layout.item_suggestion_search, new ArrayList<String>());
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvName = helper.getView(R.id.tv_name);
        SpannableString ss = new SpannableString(item);
        // With no key or no item, the text is shown without any tint.
        if (searchKey != null && item != null) {
            String key = searchKey.toLowerCase();
            String name = item.toLowerCase();
            // The match is found on lowercased copies, but the span length comes from the original
            // key. For example, key "Ab" in item "xaby" gives indexOf 1, so the span covers 1 to
            // 3, which is "ab".
            int indexOf = name.indexOf(key);
            if (indexOf > -1) {
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_main)), indexOf, indexOf + searchKey.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        tvName.setText(ss);
    }
}
