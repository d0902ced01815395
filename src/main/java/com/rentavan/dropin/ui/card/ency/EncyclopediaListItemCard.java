/*
 * Binds one EncyBean into a list row: a title, a description, a rounded picture, and a click that
 * opens the item through the "/h5/web" route. The title and the description are hidden when their
 * text is empty. When typeName is present, the title gets a styled type label in front of the
 * name. Each click also reports the bean's typeId and dataId through the click-report helper.
 */
package com.rentavan.dropin.ui.card.ency;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.span.RoundTextSpan;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StringUtil;

public class EncyclopediaListItemCard extends BaseCard {

    /**
     * The constructor passes null card data to BaseCard, so convert reads only this field.
     */
    private EncyBean encyBean;

    public EncyclopediaListItemCard(EncyBean bean) {
        super(11, null);
        encyBean = bean;
    }

    @Override
    public void convert(BaseViewHolder helper) {
        // A null bean leaves the row's views as they were.
        if (encyBean == null) {
            return;
        }

        final Context context = helper.itemView.getContext();

        ImageView ivPic = helper.getView(R.id.iv_pic);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvDesc = helper.getView(R.id.tv_desc);

        if (StringUtil.isEmpty(encyBean.name)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(encyBean.typeName)) {
                tvTitle.setText(encyBean.name);
            } else {
                // The label and the name are joined by a single space.
                String text = encyBean.typeName + " " + encyBean.name;

                SpannableString ss = new SpannableString(text);

                int startPosition = 0;
                // The span covers only the label. For typeName "Tips" and name "Oil", the text
                // "Tips Oil" gets the span on indices 0 to 4, and the space and the name stay
                // plain. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start would
                // join it, but text inserted at its end would not.
                int endPosition = startPosition + encyBean.typeName.length();
                // The dp and sp sizes are converted to pixels for the current display through
                // SizeUtil.
                ss.setSpan(new RoundTextSpan(SizeUtil.dip2px(context, 2.0f),
                                Color.parseColor("#3371D4FF"),
                                SizeUtil.sp2px(context, 10.0f),
                                Color.parseColor("#4D91AE")),
                        startPosition,
                        endPosition,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tvTitle.setText(ss);
            }
        }

        if (StringUtil.isEmpty(encyBean.descriptions)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(encyBean.descriptions);
        }

        // Corners are rounded by GlideRoundTransform with 6. The same default image shows while
        // loading and when loading fails, which covers a missing or unusable picture value.
        GlideRoundTransform transform = new GlideRoundTransform(context, 6);
        RequestOptions options = RequestOptions.bitmapTransform(transform)
                .placeholder(R.mipmap.img_ency_default_45)
                .error(R.mipmap.img_ency_default_45);

        Glide.with(context)
                .load(encyBean.picture)
                .apply(options)
                .into(ivPic);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole bean goes along as a Serializable extra, next to its title and url.
                ARouter.getInstance().build("/h5/web")
                        .withString("title", encyBean.name)
                        .withString("url", encyBean.url)
                        .withSerializable("data", encyBean)
                        .navigation();

                BaiDuStatHelper.reportClickEncyEvent(context, encyBean.typeId, encyBean.dataId);
            }
        });
    }
}
