/*
 * Binds the home page topic entries in one layout. An entry whose name equals the topic-square
 * label acts as a shortcut: it shows a bundled image, opens /topic/square and reports a square
 * click tagged "radar". Every other entry loads its logo with Glide and opens /topic/post with its
 * TopicBean.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.helper.BaiDuStatHelper;
import com.rentavan.dropin.model.topic.TopicBean;

import java.util.List;

/**
 * 首页-频段
 */
public class TopicHomeAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {


    public TopicHomeAdapter(@Nullable List<TopicBean> data) {
        super(R.layout.item_topic_new_home, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicBean item) {
        // Null items are skipped and leave the recycled row as it was.
        if (item == null) {
            return;
        }
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        TextView tvName = helper.getView(R.id.tv_name);
        //拦截雷达
        if ("频段广场".equals(item.name)) {
            ivIcon.setImageResource(R.mipmap.img_topic_square);
        }else{
            Glide.with(mContext).load(item.logo).into(ivIcon);
        }
        tvName.setText(item.name);

        helper.itemView.setOnClickListener(view -> {
            if ("频段广场".equals(item.name)) {
                ARouter.getInstance().build("/topic/square").navigation();
                BaiDuStatHelper.reportClickTopicSquareEvent(mContext, "radar");
            } else {
                ARouter.getInstance().build("/topic/post").withSerializable("data", item).navigation();
            }
        });
    }
}
