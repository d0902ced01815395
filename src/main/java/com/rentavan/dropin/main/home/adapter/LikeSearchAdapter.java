/*
 * Backs a plain list of interest tags for a search dialog. Each row shows a tag name in which the
 * first case-insensitive match of the current search key is coloured. setSearchKey only stores the
 * key, so the caller must refresh the list for rows to pick up a new highlight.
 */
package com.rentavan.dropin.main.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.model.user.UserLikeBean;

import java.util.List;

/**
 * 兴趣标签
 */
public class LikeSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list change what the adapter reports.
     */
    private List<UserLikeBean> mListBean;
    private LayoutInflater mInflater;
    /**
     * A null value means that no highlighting is done.
     */
    private String searchKey;//高亮显示的字

    public LikeSearchAdapter(List<UserLikeBean> listBean, Context context) {
        this.mListBean = listBean;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public int getCount() {
        return mListBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new row view on every call instead of reusing convertView.
        View v = mInflater.inflate(R.layout.item_search_channel_for_dialog, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_name);
        String name = mListBean.get(position).getName();

        SpannableString sp = new SpannableString(name);
        if (searchKey != null) {
            String format = searchKey.toLowerCase();
            // Matching lowercases both sides; for example, name "JavaScript" with key "script"
            // gives index 4, so characters 4 to 9 are coloured.
            int index = name.toLowerCase().indexOf(format);
            if (index > -1) {
                // The span end uses the key's own length; an empty key matches at index 0 and
                // gives an empty span range.
                sp.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.app_main)),
                        index, index + searchKey.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(sp);

        return v;
    }
}
