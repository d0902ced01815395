/*
 * ListView adapter for topic search results that shows each row's name and colours the first
 * case-insensitive match of the search key in the app's main colour. The key is set separately
 * through setSearchKey and is only read in getView, so callers must refresh the list after
 * changing it.
 */
package com.rentavan.dropin.main.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.main.login.data.ListMiniBean;

import java.util.List;

public class TopicSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference rather than copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List<ListMiniBean.RowsBean> mListBean;
    private LayoutInflater mInflater;
    private String searchKey;

    public TopicSearchAdapter(List<ListMiniBean.RowsBean> mListBean, Context context) {
        this.mListBean = mListBean;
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
        @SuppressLint("ViewHolder") View view = mInflater.inflate(R.layout.item_search_channel_for_dialog, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        String name = mListBean.get(position).getName();
        SpannableString builder = new SpannableString(name);
        // A null key, as before any search, leaves the name uncoloured.
        if (searchKey != null) {
            String matcherStr = searchKey.toLowerCase();
            // Both sides are lowercased before matching. For example, the name "Beach Trips" with
            // the key "TRIP" gives index 6, so characters 6 to 9 are coloured.
            int matchCharaterStartIndex = name.toLowerCase().indexOf(matcherStr);
            if (matchCharaterStartIndex > -1) {
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.app_main)), matchCharaterStartIndex, matchCharaterStartIndex + searchKey.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        tvName.setText(builder);

        return view;
    }

}
