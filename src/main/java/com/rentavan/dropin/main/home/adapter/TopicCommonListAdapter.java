/*
 * Binds topic rows in a single layout, showing the name, a count line built from attentionNum and
 * articleNum through StringUtil.formatNum, and a circle-cropped logo. Tapping a row passes the
 * whole TopicBean to /topic/post.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.util.StringUtil;

import java.util.List;

/**
 * 频段列表
 */
public class TopicCommonListAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

    public TopicCommonListAdapter(@Nullable List<TopicBean> data) {
        super(R.layout.item_topic_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicBean item) {
        // A null item skips binding entirely, so its row keeps whatever text, logo and click the
        // previous bind left on it.
        if (item == null) {
            return;
        }
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvNum = helper.getView(R.id.tv_num);
        ImageView ivTopic = helper.getView(R.id.iv_topic);

        tvName.setText(item.name);
        tvNum.setText(StringUtil.formatNum(item.attentionNum) + "人已捕捉 · " + StringUtil.formatNum(item.articleNum) + "条信号");

        // The multi-transformation wraps CircleCrop alone, so the logo is cropped to a circle and
        // nothing else is applied.
        MultiTransformation multiTransformation = new MultiTransformation<>(new CircleCrop());
        Glide.with(mContext).load(item.logo).apply(RequestOptions.bitmapTransform(multiTransformation)).into(ivTopic);

        // The listener is reset on every bind, so a recycled row always opens the topic it
        // currently shows.
        helper.itemView.setOnClickListener(view -> {
            ARouter.getInstance().build("/topic/post").withSerializable("data", item).navigation();
        });
    }
}
