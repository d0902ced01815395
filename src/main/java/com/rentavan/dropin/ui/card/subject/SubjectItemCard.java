/*
 * Binds one subject tile: name text, a logo loaded by Glide with a rounding transform, and a tap
 * that routes by subject type. Type 1 opens the web route with the subject's name as title and its
 * url. Any other type opens the detail route with the whole bean passed as a Serializable extra.
 */
package com.rentavan.dropin.ui.card.subject;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.subject.SubjectBean;
import com.rentavan.dropin.ui.card.base.BaseCard;

public class SubjectItemCard extends BaseCard {

    private SubjectBean subjectBean;

    public SubjectItemCard(SubjectBean subjectBean) {
        super(20, null);
        this.subjectBean = subjectBean;
    }

    @Override
    public void convert(BaseViewHolder helper) {
        if (subjectBean == null) {
            return;
        }

        Context context = helper.itemView.getContext();

        ImageView ivSubject = helper.getView(R.id.iv_subject);
        TextView tvMore = helper.getView(R.id.tv_subject);

        tvMore.setText(subjectBean.name);

        RequestOptions options = new RequestOptions();
        // The options are built on every bind because the transform needs the row's context.
        options.transform(new GlideRoundTransform(context, 4));

        Glide.with(context)
                .load(subjectBean.logo)
                .apply(options)
                .into(ivSubject);


        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is checked at tap time on this card's own bean, so the route always
                // matches the subject shown in the row.
                if (subjectBean.type == 1) {
                    ARouter.getInstance().build("/h5/web")
                            .withString("title", subjectBean.name)
                            .withString("url", subjectBean.url)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/subject/detail")
                            .withSerializable("data", subjectBean)
                            .navigation();
                }
            }
        });
    }



}
