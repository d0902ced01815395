/*
 * Renders one topic in a list: its name, a line with its attention and article counts, a
 * circle-cropped logo, and a tap that opens the topic's post list. Binding stops early when
 * cardData or its topicBean is null.
 */
package com.rentavan.dropin.ui.card;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.ui.card.base.BaseCard;
import com.rentavan.dropin.ui.card.base.CardData;
import com.rentavan.dropin.util.StringUtil;

//话题列表卡片
public class TopicListItemCard extends BaseCard {

    public TopicListItemCard(CardData cardData) {
        super(10, cardData);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        if (cardData == null || cardData.topicBean == null) {
            return;
        }

        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvNum = (TextView) holder.getView(R.id.tv_num);
        ImageView ivTopic = (ImageView) holder.getView(R.id.iv_topic);

        tvName.setText(cardData.topicBean.name);
        // Both counts go through StringUtil.formatNum and are joined with fixed Chinese labels.
        tvNum.setText(StringUtil.formatNum(cardData.topicBean.attentionNum) + "人已捕捉 · "
                + StringUtil.formatNum(cardData.topicBean.articleNum) + "条信号");

        // CircleCrop is wrapped in a MultiTransformation and applied as the bitmap transform, so
        // the logo loads as a circle.
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CircleCrop()));

        Glide.with(holder.itemView.getContext()).load(cardData.topicBean.logo).apply(options).into(ivTopic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates to the /topic/post route and passes the whole topicBean as a
                // Serializable extra under the key "data".
                ARouter.getInstance()
                        .build("/topic/post")
                        .withSerializable("data", cardData.topicBean)
                        .navigation();
            }
        });
    }

}
