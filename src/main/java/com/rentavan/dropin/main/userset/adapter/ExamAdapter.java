/*
 * ListView adapter that shows each answer option as its value and detail, styled as checked or
 * default by the option's select flag. The position also serves as the item id. The adapter keeps
 * the list it is given rather than a copy, so changes to those beans appear on the next redraw.
 */
package com.rentavan.dropin.main.userset.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.main.userset.data.AnswerBean;

import java.util.List;

public class ExamAdapter extends BaseAdapter {

    private List<AnswerBean> optionList;
    private Context context;

    public ExamAdapter(List<AnswerBean> optionList, Context context) {
        this.optionList = optionList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return optionList.size();
    }

    @Override
    public Object getItem(int position) {
        return optionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        AnswerBean infoData = optionList.get(position);
        // A new row is inflated on every call and convertView is ignored, so each redraw rebuilds
        // the row from the bean's current state.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_answer, null);
        LinearLayout llBox = convertView.findViewById(R.id.ll_box);
        TextView tvText = convertView.findViewById(R.id.tv_text);

        // Value and detail are joined with two spaces, so value "A" and detail "Yes" give "A
        // Yes".
        tvText.setText(infoData.getValue() + "  " + infoData.getDetail());
        if (infoData.isSelect()) {
            tvText.setTextColor(ContextCompat.getColor(context, R.color.app_main));
            llBox.setBackground(context.getResources().getDrawable(R.drawable.bg_answer_checked));
        } else {
            tvText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            llBox.setBackground(context.getResources().getDrawable(R.drawable.bg_answer_check_default));
        }
        return convertView;
    }
}
