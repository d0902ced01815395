/*
 * Binds each encyclopedia entry to a stacked card. A tap opens the entry's url through the
 * "/h5/web" route and reports a click stat. The title shows an optional type tag, drawn by a
 * rounded span, before the name. The picture loads twice: rounded into the foreground image, and
 * blurred and center-cropped as the card background.
 */
package com.rentavan.dropin.ui.ency.adapter;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.common.widget.span.RoundStrokeTextSpan;
import com.rentavan.dropin.main.home.util.BlurTransformation;
import com.rentavan.dropin.main.home.util.GlideRoundTransform;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.util.SizeUtil;
import com.rentavan.dropin.util.StringUtil;

import java.util.List;

/**
 * 图百科卡片式适配器
 */
public class EncyStackCardAdapter extends BaseQuickAdapter<EncyBean,BaseViewHolder> {
    public EncyStackCardAdapter(List<EncyBean> data) {
        super(R.layout.item_encyclopedia_stack_card,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final EncyBean item) {
        // A null entry binds nothing.
        if (item == null) return;

        // The listener is set again on every bind so it captures the entry now shown, since a
        // holder is reused for other entries.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/h5/web")
                        .withString("title", item.name)
                        .withString("url", item.url)
                        .withSerializable("data",item).navigation();
                BaiDuStatHelper.reportClickEncyEvent(mContext,item.typeId,item.dataId);
            }
        });

        ImageView background = helper.getView(R.id.iv_background_gauss);
        ImageView iv_pic = helper.getView(R.id.iv_pic);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_desc = helper.getView(R.id.tv_desc);

        // Visibility is set in both branches because a recycled holder keeps the state of its
        // previous entry.
        if (StringUtil.isEmpty(item.name)){
            tv_title.setVisibility(View.GONE);
        }else{
            tv_title.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(item.typeName)){
                tv_title.setText(item.name);
            }else {
                // Example: typeName "Van" and name "Guide" give "Van Guide". The span covers
                // indexes 0 to 3, so it marks the tag only, not the space or the name.
                String wholeStr = item.typeName+" "+item.name;
                SpannableString sSpanned = new SpannableString(wholeStr);
                int start = 0;
                int end = start + item.typeName.length();
                RoundStrokeTextSpan roundStrokeTextSpan = new RoundStrokeTextSpan(SizeUtil.dip2px(mContext,3),
                        ContextCompat.getColor(mContext,R.color.color_f4f4f4),
                        2, SizeUtil.sp2px(mContext,10),
                        ContextCompat.getColor(mContext,R.color.color_f4f4f4));
                // INCLUSIVE_EXCLUSIVE makes text inserted at the tag's start join the span, while
                // text added after its end stays plain.
                sSpanned.setSpan(roundStrokeTextSpan,
                        start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_title.setText(sSpanned);
            }
        }

        if (StringUtil.isEmpty(item.descriptions)){
            tv_desc.setVisibility(View.GONE);
        }else {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(item.descriptions);
        }

        // Placeholder and error share the default image, so a slow or failed load still shows it.
        RequestOptions options = new RequestOptions();
        options.transform(new GlideRoundTransform(mContext, 4));
        options.placeholder(R.mipmap.img_ency_default_110);
        options.error(R.mipmap.img_ency_default_110);
        Glide.with(mContext).load(item.picture).
                apply(options).into(iv_pic);

        // With no picture the background uses a fixed resource. Otherwise the chain blurs first,
        // then center-crops.
        if (StringUtil.isEmpty(item.picture)){
            background.setImageResource(R.mipmap.img_pedia_card_bg);
        }else {
            MultiTransformation multi = new MultiTransformation<Bitmap>(
                    new BlurTransformation(mContext, 25, 10),
                    new CenterCrop());
            Glide.with(mContext).load(item.picture).
                    apply(RequestOptions.bitmapTransform(multi)).into(background);
        }

    }
}
