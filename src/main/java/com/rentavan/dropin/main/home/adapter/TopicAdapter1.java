/*
 * Binds each TopicBean to a horizontal topic item showing its name. Tapping an item routes through
 * ARouter to the topic post page with that bean attached.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.model.topic.TopicBean;

import java.util.List;

public class TopicAdapter1 extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

    public TopicAdapter1(List<TopicBean> list) {
        this(R.layout.item_post_topic_horizontal, list);
    }

    public TopicAdapter1(int layoutResId, @Nullable List<TopicBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, final TopicBean item) {

        // A null entry binds nothing, so a recycled view keeps whatever it last showed.
        if (item == null) {
            return;
        }
        TextView tvName = helper.getView(R.id.tv_topic_name);
        tvName.setText(item.name);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole bean travels as a Serializable extra under the key "data", so
                // TopicBean must stay serializable for this navigation to work.
                ARouter.getInstance().build("/topic/post").withSerializable("data", item).navigation();
            }
        });
    }
}
