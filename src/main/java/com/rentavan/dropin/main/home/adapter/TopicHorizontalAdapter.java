/*
 * Binds horizontal topic chips, each showing the topic name and opening /topic/post with its
 * TopicBean when tapped. One constructor picks among four layouts from the isFlex flag and each
 * item's isHot value. The other uses a single caller-supplied layout with no type delegate.
 */
package com.rentavan.dropin.main.home.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.adapter.BaseQuickAdapter;
import com.rentavan.dropin.common.adapter.BaseViewHolder;
import com.rentavan.dropin.common.adapter.util.MultiTypeDelegate;
import com.rentavan.dropin.model.topic.TopicBean;

import java.util.List;

/**
 * 首页-频段横向列表
 */
public class TopicHorizontalAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

    /**
     * 热门和常规区分开
     */
    public TopicHorizontalAdapter(List<TopicBean> data, boolean isFlex) {
        super(data);

        setMultiTypeDelegate(new MultiTypeDelegate<TopicBean>() {
            @Override
            protected int getItemType(TopicBean item) {
                if (isFlex) {
                    // For example, isFlex true with isHot 1 gives type 3 (flex hot), and any other
                    // isHot gives 2; when isFlex is false the results are 1 and 0.
                    return item.isHot == 1 ? 3 : 2;
                }
                return item.isHot == 1 ? 1 : 0;
            }
        });

        // These four types are the only values getItemType can return, and convert reads
        // tv_topic_name from every one of them, so each layout must contain that view.
        getMultiTypeDelegate().
                        registerItemType(0, R.layout.item_post_topic_horizontal).
                        registerItemType(1, R.layout.item_post_topic_horizontal_hot).
                        registerItemType(2, R.layout.item_post_topic_horizontal_flex).
                        registerItemType(3, R.layout.item_post_topic_horizontal_flex_hot);

    }

    /**
     * Every row uses layoutResId, which must also contain tv_topic_name for convert to work.
     */
    public TopicHorizontalAdapter(int layoutResId, @Nullable List<TopicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicBean item) {
        if (item == null) {
            return;
        }
        // The same binding serves all item types; layouts differ only in appearance.
        TextView tvTopicName = helper.getView(R.id.tv_topic_name);
        tvTopicName.setText(item.name);
        helper.itemView.setOnClickListener(view -> {
            ARouter.getInstance().build("/topic/post").withSerializable("data",item).navigation();
        });
    }

}
